package com.dalnebex.hex.ads;

import static com.dalnebex.hex.Start.*;
import static com.dalnebex.hex.config.payments.HintsAndStoreTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.R;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.FullscreenAdsScene;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.screens.game.LevelCompletedScene;
import com.dalnebex.hex.screens.levels.LevelsScene;
import com.dalnebex.hex.screens.packs.PacksScene;
import com.dalnebex.hex.screens.popups.NewDiscoveryPopupDialog;
import com.dalnebex.hex.utils.prefs.ProgressPrefs;
import com.google.android.gms.ads.AdView;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void theGameShowsItsBannerAndPauseStoreCompletionAndTutorialHideIt() {
        GameActivity activity = launch().get();
        HexApp.getApp().getProgressPrefs().setHintsCount(0);
        GameScene game = openLevel(activity, "1-1");
        assertEquals(View.GONE, banner(activity).getVisibility()); // the tutorial
        back(activity);
        assertEquals(View.VISIBLE, banner(activity).getVisibility());

        tap(activity, sprite(game, "game-pause.png"));
        assertEquals(View.GONE, banner(activity).getVisibility());
        tap(activity, sprite(game.getChildScene(), "game-play.png"));
        assertEquals(View.VISIBLE, banner(activity).getVisibility());

        tap(activity, sprite(game, "common-store.png"));
        assertEquals(View.GONE, banner(activity).getVisibility());
        HexApp.getApp().getProgressPrefs().setHintsCount(100);
        back(activity);
        assertEquals(View.VISIBLE, banner(activity).getVisibility());

        solveWithHints(activity, game);
        assertEquals(View.GONE, banner(activity).getVisibility());
    }

    @Test
    public void nextAfterALevelOfTheServerListShowsTheAdScreenThenTheNextLevel() {
        GameActivity activity = launch().get();
        ProgressPrefs progress = HexApp.getApp().getProgressPrefs();
        for (int i = 1; i < 10; i++)
            progress.setLevelCompleted("1-" + i, 3);
        assertTrue(HexApp.getApp().getAdPrefs().getServerConfig().getFsln().contains("1-10"));
        LevelCompletedScene completed = solveWithHints(activity, openLevel(activity, "1-10"));

        // the finger's up, and the scene it opens before the looper runs the ad networks' answers
        Sprite next = sprite(completed, "game-next.png");
        float[] p = next.convertLocalCoordinatesToSceneCoordinates(next.getWidth() / 2, next.getHeight() / 2);
        touch(activity, p[0], p[1], TouchEvent.ACTION_DOWN);
        Engine engine = activity.getEngine();
        engine.onTouch(TouchEvent.obtain(p[0], p[1], TouchEvent.ACTION_UP));
        assertTrue(engine.waitForUpdates(3, 5000));
        Scene ad = engine.getScene();
        assertTrue(ad instanceof FullscreenAdsScene);
        List<String> texts = texts(ad);
        assertTrue(texts.contains(activity.getString(R.string.common_loadingAd)));
        assertTrue(texts.stream().anyMatch(t -> t.matches("[67]")));

        GameScene nextLevel = waitFor(activity, GameScene.class);
        assertEquals("1-11", nextLevel.getLevelStartInfo().getLevelTitle());
    }

    @Test
    public void theNewDiscoveryPromotionShowsOnTheMainMenuPacksAndLevelsUntilFollowed() {
        ServerConfig config = ServerConfig.defaultConfig();
        config.setPromo(true);
        HexApp.getApp().getAdPrefs().setServerConfig(config);
        GameActivity activity = launch().get();
        Scene main = activity.getEngine().getScene();
        assertTrue(main.getChildScene() instanceof NewDiscoveryPopupDialog);
        assertTrue(texts(main).contains(activity.getString(R.string.banner_newGameMessageBonus)));
        tap(activity, sprites(main.getChildScene(), "common-dialog-btn.png").get(1)); // Later
        assertNull(main.getChildScene());

        tap(activity, sprite(main, "main-play.png"));
        PacksScene packs = waitFor(activity, PacksScene.class);
        assertTrue(texts(packs).contains(activity.getString(R.string.banner_newGameTitle)));
        tap(activity, sprite(packs, "packs-yellow-pack-locked.png"));
        assertTrue(packs.getChildScene() instanceof NewDiscoveryPopupDialog);
        back(activity);

        tap(activity, sprite(packs, "packs-blue-pack.png"));
        LevelsScene levels = waitFor(activity, LevelsScene.class);
        assertTrue(texts(levels).contains(activity.getString(R.string.banner_newGame1)));
        tap(activity, sprite(levels, "common-bottom.png"));
        tap(activity, sprite(levels.getChildScene(), "common-dialog-btn.png")); // Try now
        assertTrue(HexApp.getApp().getProgressPrefs().isNDClicked());
        assertEquals(Uri.parse("market://details?id=com.dalnebex.hex.nd"), shadowOf(activity).getNextStartedActivity().getData());

        back(activity);
        tap(activity, sprite(waitFor(activity, PacksScene.class), "packs-blue-pack.png"));
        assertFalse(texts(waitFor(activity, LevelsScene.class)).contains(activity.getString(R.string.banner_newGame1)));
    }

    /** The banner view in the activity's ad holder. */
    private static View banner(GameActivity activity) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View ad = ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        assertTrue(ad instanceof AdView);
        return ad;
    }
}
