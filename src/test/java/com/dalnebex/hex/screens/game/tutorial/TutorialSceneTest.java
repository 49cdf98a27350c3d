/*
 * Opens each level that has a tutorial for the first time and expects a TutorialScene child. That
 * child must show the matching `tutorial_` string over a dim overlay and close on a touch. Back
 * twice then leaves through the pause screen, keeping the game. At the end, 2-32 is opened again
 * and must show no child scene. The open() helper swipes the level list until the target cell is
 * near mid-screen before tapping it.
 */
package com.dalnebex.hex.screens.game.tutorial;

import static com.dalnebex.hex.Start.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.model.level.LevelListItemInfo;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GamePauseScene;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.screens.levels.LevelsScene;
import com.dalnebex.hex.screens.packs.PacksScene;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialSceneTest {

    @Test
    public void firstOpeningShowsTheTutorialATouchClosesItASavedGameShowsNone() {
        GameActivity activity = launch().get();
        // Pack 1 and 2-1..2-30 completed, so every listed level up to 2-32 is open.
        for (int i = 1; i <= 10; i++)
            HexApp.getApp().getProgressPrefs().setLevelCompleted("1-" + i, 3);
        for (int i = 1; i <= 30; i++)
            HexApp.getApp().getProgressPrefs().setLevelCompleted("2-" + i, 3);
        tap(activity, sprite(activity.getEngine().getScene(), "main-play.png"));

        // Pack 1 titles come first. Navigation reads the current scene each time, so one back
        // leads to the packs before the red pack is opened.
        for (String title : new String[] {"1-1", "1-3", "1-4", "1-5", "2-1", "2-2", "2-10", "2-31", "2-32"}) {
            if (activity.getEngine().getScene() instanceof LevelsScene && !title.startsWith("1-"))
                back(activity); // to the packs, for the other pack
            if (activity.getEngine().getScene() instanceof PacksScene)
                tap(activity, sprite(activity.getEngine().getScene(), title.startsWith("1-") ? "packs-blue-pack.png" : "packs-red-pack.png"));
            GameScene game = open(activity, title);
            TutorialScene tutorial = (TutorialScene) game.getChildScene();
            // The resource key drops a leading "1-" and then every dash: "1-3" gives tutorial_3
            // and "2-10" gives tutorial_210. A missing name makes getIdentifier return 0, and
            // getString then throws.
            String text = activity.getString(activity.getResources().getIdentifier(
                    "tutorial_" + title.replaceFirst("^1-", "").replace("-", ""), "string", activity.getPackageName()));
            assertTrue(title, texts(tutorial).contains(text));
            assertFalse(find(tutorial, Rectangle.class).isEmpty()); // the dim overlay
            // A touch anywhere, here at (5, 5), closes the tutorial.
            touch(activity, 5, 5, TouchEvent.ACTION_DOWN);
            touch(activity, 5, 5, TouchEvent.ACTION_UP);
            assertNull(title, game.getChildScene());
            back(activity);
            assertTrue(game.getChildScene() instanceof GamePauseScene);
            back(activity); // exits, keeping the game
            waitFor(activity, LevelsScene.class);
        }
        assertNull(open(activity, "2-32").getChildScene());
    }

    /** Scrolls the level list until the level's cell is well on screen, then taps it. */
    private static GameScene open(GameActivity activity, String title) {
        Sprite cell = null;
        for (Sprite sprite : find(waitFor(activity, LevelsScene.class), Sprite.class))
            if (sprite.getUserData() instanceof LevelListItemInfo && ((LevelListItemInfo) sprite.getUserData()).getTitle().equals(title))
                cell = sprite;
        // `middle` is half the display height. Up to 10 swipes run until the cell centre is within
        // middle/2 of the middle.
        float middle = HexGameManager.instance().getDisplayHalfHeight();
        for (int i = 0; i < 10 && Math.abs(y(cell) - middle) > middle / 2; i++) {
            // The step is clamped to ±middle/2 and the swipe spans dy. With middle 400 and the
            // cell at y 1000, dy is -200, so the finger goes from 500 to 300.
            float dy = Math.max(-middle / 2, Math.min(middle / 2, middle - y(cell)));
            touch(activity, 5, middle - dy / 2, TouchEvent.ACTION_DOWN);
            touch(activity, 5, middle + dy / 2, TouchEvent.ACTION_MOVE);
            touch(activity, 5, middle + dy / 2, TouchEvent.ACTION_MOVE); // a finger that stops before lifting: no fling
            touch(activity, 5, middle + dy / 2, TouchEvent.ACTION_UP);
        }
        tap(activity, cell);
        return waitFor(activity, GameScene.class);
    }

    private static float y(Sprite cell) {
        // The cell centre in scene coordinates, which follows the list's scroll offset.
        return cell.convertLocalCoordinatesToSceneCoordinates(cell.getWidth() / 2, cell.getHeight() / 2)[1];
    }
}
