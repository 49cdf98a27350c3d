/*
 * Popup offering one share button per available share network in place of the base dialog's text
 * buttons. A click captures the parent scene, dismisses the popup, shows a non-cancelable Android
 * progress dialog on the UI thread and starts ShareManager.share. The share callback hides the
 * progress dialog and passes the result to the optional share listener. On Success it then shows
 * the shared dialog with the reward settings and logs the share; on Failed it shows the error
 * dialog.
 */
package com.dalnebex.hex.screens.popups;

import android.app.ProgressDialog;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.R;
import com.dalnebex.hex.model.share.ShareManager;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.utils.SoundEngine;
import com.dalnebex.hex.utils.StatisticsManager;

import java.util.Set;

import org.andengine.entity.sprite.ButtonSprite;

public class SharePopup extends SmallPopupDialog {
	/**
	 * These replace SmallPopupDialog's offsets of 100 and 50; BUTTONS_MARGIN is also the gap
	 * between share buttons as a fraction of their width.
	 */
	private static final int BASE_BUTTON_Y = 80;
	private static final int BASE_MESSAGE_Y = 70;
	private static final float BUTTONS_MARGIN = 0.17f;
	private static final int BASE_SHARE_BUTTON_WIDTH = 120;

	private ShareManager.ShareType shareType;
	protected String levelNumber;
	protected ShareManager.ShareResultCallback shareListener;

	protected ProgressDialog pd;

	/**
	 * Passed to showSharedDialog after a successful share; the three-argument constructor sets
	 * them to false and 0.
	 */
	private boolean rewarded = false;
	private int rewardHints = 0;

	public SharePopup(GameActivity activity, ShareManager.ShareType shareType, String levelNumber, boolean rewarded, int rewardHints) {
		super(activity);
		this.shareType = shareType;
		this.rewarded = rewarded;
		this.rewardHints = rewardHints;
		this.levelNumber = levelNumber;
		setButtonMode(ButtonsMode.OneButton);
		setModal(false);
		setMessage(activity.getString(R.string.common_shareVia));

		StatisticsManager.registerGoogleAnalyticsView("Share Popup:" + shareType);
	}

	public SharePopup(GameActivity activity, ShareManager.ShareType shareType, String levelNumber) {
		this(activity, shareType, levelNumber, false, 0);
	}

	@Override
	protected int getBaseMessageY() {
		return BASE_MESSAGE_Y;
	}

	@Override
	protected int getBaseButtonsY() {
		return BASE_BUTTON_Y;
	}

	@Override
	protected float getButtonsMargin() {
		return BUTTONS_MARGIN;
	}

	public SharePopup setShareListener(ShareManager.ShareResultCallback listener) {
		shareListener = listener;
		return this;
	}

	@Override
	protected void buildPopup() {
		initBackground();
		initText();
		initShareButtons();

		setTouchAreaBindingOnActionDownEnabled(true);
		setIgnoreUpdate(true);
	}

	private void initShareButtons() {
		Set<ShareManager.ShareNetwork> avaliableNetworks = HexApp.getApp().getShareManager().getAvaliableNetworks();

		int buttonsCount = avaliableNetworks.size();
		float shareBtnWidth = BASE_SHARE_BUTTON_WIDTH * mainScale;
		float shareBtnMargin = shareBtnWidth * BUTTONS_MARGIN;

		// The row is centred on screen: with three networks and mainScale 1, width is 120, gap
		// 20.4, panel 3*120+2*20.4 = 400.8, the first centre is at half width minus 140.4, and
		// each next one is 140.4 further right.
		float buttonsPanelWidth = buttonsCount * shareBtnWidth + (buttonsCount - 1) * shareBtnMargin;
		float startButtonsX = getGM().getDisplayHalfWidth() - buttonsPanelWidth / 2 + shareBtnWidth / 2;
		float buttonsOffset = shareBtnWidth + shareBtnMargin;

		int buttonIndex = 0;
		// Iterating the enum rather than the set fixes button order to enum declaration order;
		// buttonIndex counts only available networks.
		for (ShareManager.ShareNetwork network : ShareManager.ShareNetwork.values()) {
			if (avaliableNetworks.contains(network)) {

				final ShareManager.ShareNetwork currentNetwork = network;
				final ButtonSprite shareButton = getTextures().getCommonShareButtonSprite(currentNetwork);
				shareButton.setPosition(startButtonsX + buttonsOffset * buttonIndex, getGM().getDisplayHalfHeight() - getBaseButtonsY() * mainScale);
				shareButton.setScale(mainScale);
				shareButton.setOnClickListener(new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);

						// Read before dismiss, which nulls parentScene, so the result dialogs
						// still have a scene to open on.
						final BaseScene parentScene = getParentScene();
						dismiss();
						// ProgressDialog is an Android view, so it is created and shown through
						// runOnUiThread.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showProgressDialog();
							}
						});

						HexApp.getApp().getShareManager().share(getActivity(), currentNetwork, shareType, levelNumber, new ShareManager.ShareResultCallback() {
							@Override
							public void onShareResult(ShareManager.ShareResultType result) {

								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismissProgressDialog();
									}
								});
								if (shareListener != null) {
									shareListener.onShareResult(result);
								}

								if (result == ShareManager.ShareResultType.Success) {
									HexApp.getApp().getShareManager().showSharedDialog(parentScene, rewarded, rewardHints);
									StatisticsManager.registerShare(currentNetwork, shareType);
								} else if (result == ShareManager.ShareResultType.Failed) {
									HexApp.getApp().getShareManager().showShareErrorDialog(parentScene);
								}
							}
						});
					}
				});
				attachChild(shareButton);
				registerTouchArea(shareButton);

				buttonIndex++;
			}
		}
	}

	protected void showProgressDialog() {
		pd = new ProgressDialog(getActivity());
		pd.setMessage(getActivity().getString(R.string.common_shareUpload));
		// Neither back presses nor outside taps close it; only dismissProgressDialog does.
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);

		try {
			pd.show();
		} catch (Exception e) {
			// If showing fails, pd is cleared so dismissProgressDialog skips it.
			pd = null;
		}
	}

	protected void dismissProgressDialog() {
		if (pd != null) {
			try {
				pd.dismiss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		pd = null;
	}
}
