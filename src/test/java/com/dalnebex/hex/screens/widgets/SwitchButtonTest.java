/*
 * Checks the sound and music switches both on the main menu and in the pause screen of a running
 * game. flipBoth taps each switch twice, off then on. After each tap it checks the pref, the
 * direction the thumb slid and, for music, whether any track plays. The game is reached through
 * packs and the 1-2 level cell, and Back during play opens the pause screen, where the same switch
 * sprites are found.
 */
package com.dalnebex.hex.screens.widgets;

import static com.dalnebex.hex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.model.level.LevelListItemInfo;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GamePauseScene;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.screens.levels.LevelsScene;
import com.dalnebex.hex.screens.main.MainScene;
import com.dalnebex.hex.screens.packs.PacksScene;
import com.dalnebex.hex.utils.prefs.SettingsPrefs;

import org.andengine.audio.music.Music;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchButtonTest {

    @Test
    public void soundAndMusicSwitchesFlipTheirPrefsThumbsAndTheMusic() {
        GameActivity activity = launch().get();
        // Music plays at launch, which is the on state flipBoth starts from.
        assertTrue(musicPlays(activity));
        flipBoth(activity, waitFor(activity, MainScene.class));

        tap(activity, sprite(activity.getEngine().getScene(), "main-play.png"));
        tap(activity, sprite(waitFor(activity, PacksScene.class), "packs-blue-pack.png"));
        LevelsScene levels = waitFor(activity, LevelsScene.class);
        for (Sprite cell : find(levels, Sprite.class))
            if (cell.getUserData() instanceof LevelListItemInfo
                    && ((LevelListItemInfo) cell.getUserData()).getTitle().equals("1-2"))
                tap(activity, cell);
        GameScene game = waitFor(activity, GameScene.class);
        back(activity);
        assertTrue(game.getChildScene() instanceof GamePauseScene);
        flipBoth(activity, game);
    }

    /** Turns sound off and on, then music off and on, checking the prefs, the thumbs and the music. */
    private static void flipBoth(GameActivity activity, Scene root) {
        SettingsPrefs prefs = HexApp.getApp().getSettingsPrefs();
        Sprite sound = sprite(root, "switch-sound.png");
        Sprite music = sprite(root, "switch-music.png");
        // The switches start on, so the first pass expects false and the second true; the thumb's
        // X grows only when a switch turns on.
        for (boolean on : new boolean[] {false, true}) {
            float x = sound.getX();
            tap(activity, sound);
            later(activity);
            assertEquals(on, prefs.isSoundEnabled());
            assertEquals(on, sound.getX() > x);

            x = music.getX();
            tap(activity, music);
            later(activity);
            assertEquals(on, prefs.isMusicEnabled());
            assertEquals(on, music.getX() > x);
            assertEquals(on, musicPlays(activity));
        }
    }

    private static boolean musicPlays(GameActivity activity) {
        // True if any loaded track plays; all tracks silent is read as music off.
        for (Music music : activity.getEngine().getMusicManager().getMusic())
            if (music.isPlaying())
                return true;
        return false;
    }

    /** Lets the thumb's 0.2 s slide finish. */
    private static void later(GameActivity activity) {
        for (int i = 0; i < 5; i++)
            settle(activity);
    }
}
