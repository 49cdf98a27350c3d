/*
 * Checks when the rate-the-app popup appears on the levels screen and what its two buttons do.
 * With level 1-20 completed, the first return from a game to the levels list shows the popup. Rate
 * closes it, marks the game rated and starts a view intent for the store page, and a later return
 * shows nothing. After the rated flag is cleared the popup comes back, and Cancel also marks the
 * game rated but starts no activity.
 */
package com.dalnebex.hex.screens.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.Start;
import com.dalnebex.hex.model.level.LevelListItemInfo;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.screens.levels.LevelsScene;
import com.dalnebex.hex.screens.packs.PacksScene;
import com.dalnebex.hex.utils.prefs.ProgressPrefs;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateAppPopupTest {

    /**
     * Set by the test method and read by both helpers, so the helpers work only after launch.
     */
    private GameActivity activity;

    /** Opens level 1-2 from the levels screen and leaves it through Back (the pause screen, then Exit). */
    private LevelsScene playAndLeave() {
        // Every sprite whose user data is the 1-2 list item is tapped; there is no break, so a
        // duplicate entry would be tapped twice.
        for (Sprite s : Start.find(Start.waitFor(activity, LevelsScene.class), Sprite.class))
            if (s.getUserData() instanceof LevelListItemInfo && ((LevelListItemInfo) s.getUserData()).getTitle().equals("1-2"))
                Start.tap(activity, s);
        Start.waitFor(activity, GameScene.class);
        Start.back(activity);
        Start.back(activity);
        return Start.waitFor(activity, LevelsScene.class);
    }

    private void tapText(LevelsScene scene, String label) {
        // Matching is by content because getText gives a CharSequence, not necessarily a String;
        // the first match wins, and a miss fails the test with the label it looked for.
        for (Text text : Start.find(scene.getChildScene(), Text.class))
            if (label.contentEquals(text.getText())) {
                Start.tap(activity, text);
                return;
            }
        throw new AssertionError("no " + label);
    }

    @Test
    public void shownOnReturnFromAGameOnce1to20IsDoneRateOpensTheStoreAndCancelMarksRated() {
        activity = Start.launch().get();
        ProgressPrefs progress = HexApp.getApp().getProgressPrefs();
        progress.setLevelCompleted("1-20", 3);
        Start.tap(activity, Start.sprite(activity.getEngine().getScene(), "main-play.png"));
        Start.tap(activity, Start.sprite(Start.waitFor(activity, PacksScene.class), "packs-blue-pack.png"));
        // Entering the levels list straight from packs must not show the popup; it appears only on
        // a return from a game.
        assertNull(Start.waitFor(activity, LevelsScene.class).getChildScene());

        LevelsScene levels = playAndLeave();
        assertTrue(levels.getChildScene() instanceof RateAppPopup);
        assertTrue(Start.texts(levels).contains("Enjoying the game? Please take a moment to rate it."));
        tapText(levels, "Rate");
        assertNull(levels.getChildScene());
        assertTrue(progress.isGameRated());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dalnebex.hex", store.getDataString());
        // Once rated, another round of play shows no popup.
        assertNull(playAndLeave().getChildScene());

        progress.setGameRated(false);
        levels = playAndLeave();
        tapText(levels, "Cancel");
        assertNull(levels.getChildScene());
        assertTrue(progress.isGameRated());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
