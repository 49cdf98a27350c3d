/*
 * Covers the main menu. Play and Settings open their screens and Back returns, while Back on the
 * main menu finishes the activity. An app upgrade grants extra hints and then offers a stored game
 * that opens with its saved board. The three social buttons send VIEW intents to the links set in
 * the configurator.
 */
package com.dalnebex.hex.screens.main;

import static com.dalnebex.hex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.R;
import com.dalnebex.hex.config.VersionConfigurator;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.screens.packs.PacksScene;
import com.dalnebex.hex.screens.settings.SettingsScene;
import com.dalnebex.hex.utils.prefs.ProgressPrefs;
import com.google.gson.JsonParser;

import org.andengine.entity.scene.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.Reader;

@RunWith(RobolectricTestRunner.class)
public class MainSceneTest {

    @Test
    public void playOpensPacksSettingsOpensSettingsAndBackLeaves() {
        GameActivity activity = launch().get();
        tap(activity, sprite(activity.getEngine().getScene(), "main-play.png"));
        waitFor(activity, PacksScene.class);
        back(activity);
        tap(activity, sprite(waitFor(activity, MainScene.class), "main-settings.png"));
        waitFor(activity, SettingsScene.class);
        back(activity);
        waitFor(activity, MainScene.class);
        // Back leaves the app only from the main menu.
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upgradeGivesHintsThenTheSavedGameIsOfferedAndOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The installed version code is 2 while the prefs hold 1, so launch sees an upgrade.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        ProgressPrefs progress = HexApp.getApp().getProgressPrefs();
        progress.setVersionCode(1);
        String state;
        // The saved state is the asset's own start board.
        try (Reader level = new InputStreamReader(app.getAssets().open("levels/1-3"))) {
            state = JsonParser.parseReader(level).getAsJsonObject().get("startCellsInfo").toString();
        }
        HexApp.getApp().getSaveStateUtils().addState("1-3", state);

        GameActivity activity = launch().get();
        // The upgrade message shows as a child scene of the main scene.
        Scene popup = activity.getEngine().getScene().getChildScene();
        VersionConfigurator.HintsSettings hints = HexApp.getApp().getConfigurator().getHintsSettings();
        assertTrue(texts(popup).contains(activity.getString(R.string.common_upgraded, hints.upgradeHints)));
        // After the upgrade the hint count is the start hints plus the upgrade hints.
        assertEquals(hints.startHints + hints.upgradeHints, progress.getHintsCount());
        assertEquals(2, progress.getVersionCode());
        tap(activity, sprite(popup, "common-dialog-btn.png"));

        // Dismissing the upgrade popup brings up the saved-game offer as the next child scene.
        popup = activity.getEngine().getScene().getChildScene();
        assertTrue(texts(popup).contains(activity.getString(R.string.common_savedGame)));
        tap(activity, sprite(popup, "common-dialog-btn.png")); // OK, the left one
        GameScene game = waitFor(activity, GameScene.class);
        assertEquals("1-3", game.getLevelStartInfo().getLevelTitle());
        // The game opens with exactly the stored state string.
        assertEquals(state, game.getLevelStartInfo().getGameState());
    }

    @Test
    public void socialButtonsOpenTheirPages() {
        GameActivity activity = launch().get();
        MainScene scene = waitFor(activity, MainScene.class);
        VersionConfigurator.SocialSettings social = HexApp.getApp().getConfigurator().getSocialSettings();
        String[][] links = {{"main-fb.png", social.facebookPageLink}, {"main-tw.png", social.twitterPageLink},
                {"main-vk.png", social.vkPageLink}};
        for (String[] link : links) {
            tap(activity, sprite(scene, link[0]));
            // Each tap's intent is taken in turn, so the three checks do not mix.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link[1], intent.getDataString());
        }
    }
}
