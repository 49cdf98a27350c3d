/*
 * Shows the splash sprite while a background thread, started 300 ms after construction, waits for
 * the engine, loads textures, then switches to the main scene and starts music. Both waits poll
 * every TIMER_INTERVAL and stop on timeout or interrupt, so the main scene starts even if textures
 * never report loaded.
 */
package com.dalnebex.hex.screens.splash;

import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;

public class SplashScene extends BaseScene {

	private static final int TIMER_INTERVAL = 100; // 0.1 sec
	private static final int TIMER_COUNT = 200; // 200 * 0.1 sec

	public SplashScene(GameActivity activity) {
		super(activity);

		initBackgroundSprite(getTextures().getSplashSprite());

		setIgnoreUpdate(true);

		final Thread loadMainThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Polls for up to 20 x 100 ms = 2 s; on timeout texture loading starts anyway.
				int loop = 0;
				// wait for the engine to become available
				while (loop < 20) {
					if (getActivity().getEngine() != null) {
						break;
					} else {
						try {
							Thread.sleep(TIMER_INTERVAL);
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
					loop++;
				}

				getTextures().loadTextures(getActivity());
				loop = 0;
				// Allows up to TIMER_COUNT x TIMER_INTERVAL = 20 s for checkTexturesLoaded to
				// report true.
				while (loop < TIMER_COUNT) {
					if (getTextures().checkTexturesLoaded()) {
						break;
					} else {
						try {
							Thread.sleep(TIMER_INTERVAL);
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
					loop++;
				}

				// Runs on the loader thread, not on the thread that built the scene.
				startMainScene();
			}
		});

		getActivity().getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				loadMainThread.start();
			}
		}, 300);

	}

	@Override
	public boolean onBackClicked() {
		return true;
	}

	public void startMainScene() {
		HexGameManager.instance().runScene(HexGameManager.SceneType.MainScene, getActivity());
		HexGameManager.instance().getSoundEngine().startMusic();
	}
}
