/*
 * Checks the saved-board round trip for level 1-2. The test drags one hex, leaves through the
 * pause screen and reads the stored state. It then reopens the level, expects the hex where it was
 * left and the stored entry removed, stops the activity, and expects the same state stored again.
 * Level opening, the first legal move and the hex lookup come from GamePauseSceneTest helpers.
 */
package com.dalnebex.hex.screens.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.Start;
import com.dalnebex.hex.model.level.CellInfo;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.levels.LevelsScene;
import com.dalnebex.hex.screens.packs.PacksScene;
import com.dalnebex.hex.utils.SaveStateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedGameTest {

    /**
     * Taps the level's cell on the current levels screen and waits for its game.
     */
    private static GameScene openLevel(GameActivity activity, String title) {
        Start.tap(activity, GamePauseSceneTest.levelCell(Start.waitFor(activity, LevelsScene.class), title));
        return Start.waitFor(activity, GameScene.class);
    }

    @Test
    public void leavingMidwaySavesTheBoardReopeningRestoresItAndStopSavesItAgain() {
        ActivityController<GameActivity> controller = Start.launch();
        GameActivity activity = controller.get();
        SaveStateUtils saves = HexApp.getApp().getSaveStateUtils();
        Start.tap(activity, Start.sprite(activity.getEngine().getScene(), "main-play.png"));
        Start.tap(activity, Start.sprite(Start.waitFor(activity, PacksScene.class), "packs-blue-pack.png"));
        GameScene game = openLevel(activity, "1-2");

        // a hex dragged into an empty cell
        List<CellInfo> start = game.getLevelStartInfo().getLevelInfo().getStartCellsInfo();
        // move[0] is the source cell index and move[1] the empty target cell index.
        int[] move = GamePauseSceneTest.firstMove(start);
        float[] a = Start.centre(Start.sprites(game, "game-cell.png").get(move[0]));
        float[] b = Start.centre(Start.sprites(game, "game-cell.png").get(move[1]));
        Start.drag(activity, a[0], a[1], b[0], b[1]);

        // Back, Back: the pause screen, then the levels; the board is saved
        Start.back(activity);
        Start.back(activity);
        Start.waitFor(activity, LevelsScene.class);
        // Kept for the check after the activity stops.
        String saved = saves.getState("1-2").state;

        // opened again: the hex stands where it was left, and the saved state is taken
        game = openLevel(activity, "1-2");
        assertNull(game.getChildScene());
        assertTrue(GamePauseSceneTest.hexAt(game, b));
        assertFalse(GamePauseSceneTest.hexAt(game, a));
        // Reopening takes the entry out of the save store.
        assertNull(saves.getState("1-2"));

        // the activity stops mid-way: the same board is saved
        controller.pause().stop();
        assertEquals(saved, saves.getState("1-2").state);
    }
}
