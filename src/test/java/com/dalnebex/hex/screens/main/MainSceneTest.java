package com.dalnebex.hex.screens.main;

import static com.dalnebex.hex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.config.VersionConfigurator;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.packs.PacksScene;
import com.dalnebex.hex.screens.settings.SettingsScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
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
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link[1], intent.getDataString());
        }
    }
}
