/*
 * Pause-screen test plus static helpers. levelCell finds a level's sprite on the levels screen,
 * hexAt tests whether a hex sits at a point, and firstMove picks a legal first drag from a start
 * board. The test opens "1-2" from the levels screen and checks that Resume closes the pause
 * screen. A move followed by Restart must give a new scene laid out as at the start. Exit must
 * save that board as JSON and bring the levels list nearer to centring the level.
 */
package com.dalnebex.hex.screens.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.Start;
import com.dalnebex.hex.model.level.CellInfo;
import com.dalnebex.hex.model.level.LevelListItemInfo;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.levels.LevelsScene;
import com.dalnebex.hex.screens.packs.PacksScene;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamePauseSceneTest {

    /**
     * A sprite is matched by the LevelListItemInfo kept as its user data; no match fails the test
     * with the title.
     */
    static Sprite levelCell(LevelsScene scene, String title) {
        for (Sprite s : Start.find(scene, Sprite.class))
            if (s.getUserData() instanceof LevelListItemInfo && ((LevelListItemInfo) s.getUserData()).getTitle().equals(title))
                return s;
        throw new AssertionError("no level " + title);
    }

    /** Whether a hex stands on that scene point. */
    static boolean hexAt(GameScene scene, float[] p) {
        // A hex counts as standing there when its centre is within 1 unit of the point on both
        // axes.
        for (Sprite s : Start.sprites(scene, "game-hex.png"))
            if (Math.abs(Start.centre(s)[0] - p[0]) < 1 && Math.abs(Start.centre(s)[1] - p[1]) < 1)
                return true;
        return false;
    }

    /** The first movable hex and the first empty cell of a start board. */
    static int[] firstMove(List<CellInfo> start) {
        // -1 means not found yet. Null entries are skipped, the first cell with no hex becomes the
        // target and the first non-fixed hex the source. For example, [fixed hex, empty, hex,
        // empty] gives {2, 1}.
        int from = -1, to = -1;
        for (int i = 0; i < start.size(); i++)
            if (start.get(i) != null && start.get(i).getHexInfo() == null && to < 0)
                to = i;
            else if (start.get(i) != null && start.get(i).getHexInfo() != null && from < 0 && !start.get(i).getHexInfo().isFixed())
                from = i;
        return new int[] {from, to};
    }

    @Test
    public void pauseResumesRestartsAndExitsSavingTheBoardAtThatLevel() {
        GameActivity activity = Start.launch().get();
        // Titles 1-1 to 1-16 are marked done with 3 stars before the levels screen opens.
        for (int i = 1; i <= 16; i++)
            HexApp.getApp().getProgressPrefs().setLevelCompleted("1-" + i, 3);
        Start.tap(activity, Start.sprite(activity.getEngine().getScene(), "main-play.png"));
        Start.tap(activity, Start.sprite(Start.waitFor(activity, PacksScene.class), "packs-blue-pack.png"));
        LevelsScene levels = Start.waitFor(activity, LevelsScene.class);
        float half = activity.getEngine().getCamera().getHeight() / 2;
        // The level's vertical distance from the screen centre is taken now, so the scroll after
        // Exit can be compared.
        float offBefore = Math.abs(Start.centre(levelCell(levels, "1-2"))[1] - half);
        Start.tap(activity, levelCell(levels, "1-2"));
        GameScene game = Start.waitFor(activity, GameScene.class);
        assertNull(game.getChildScene());

        // the pause button opens the pause screen, Resume closes it
        Start.tap(activity, Start.sprite(game, "game-pause.png"));
        assertTrue(game.getChildScene() instanceof GamePauseScene);
        Start.tap(activity, Start.sprite(game.getChildScene(), "game-play.png"));
        assertNull(game.getChildScene());

        // a move, then Back and Restart: a new board as the level starts
        List<CellInfo> start = game.getLevelStartInfo().getLevelInfo().getStartCellsInfo();
        // Indexes into the start list are used as indexes into the cell sprites, so both must
        // share one order.
        int[] move = firstMove(start);
        int from = move[0], to = move[1];
        List<Sprite> cells = Start.sprites(game, "game-cell.png");
        float[] a = Start.centre(cells.get(from)), b = Start.centre(cells.get(to));
        Start.drag(activity, a[0], a[1], b[0], b[1]);
        // After the drag the hex stands on the target and has left the source.
        assertTrue(hexAt(game, b) && !hexAt(game, a));
        Start.back(activity);
        assertTrue(game.getChildScene() instanceof GamePauseScene);
        Start.tap(activity, Start.sprite(game.getChildScene(), "game-restart.png"));
        GameScene restarted = Start.waitFor(activity, GameScene.class);
        // Restart builds a new GameScene, with no pause screen and the hex back at its start.
        assertNotSame(game, restarted);
        assertNull(restarted.getChildScene());
        assertTrue(hexAt(restarted, a) && !hexAt(restarted, b));

        // Exit saves that board and returns to the levels, scrolled to the level
        Start.back(activity);
        Start.tap(activity, Start.sprite(restarted.getChildScene(), "game-exit.png"));
        levels = Start.waitFor(activity, LevelsScene.class);
        String saved = HexApp.getApp().getSaveStateUtils().getState("1-2").state;
        // The start list is serialized with exposed fields only and nulls kept, and both strings
        // are compared as parsed JSON trees, so formatting does not matter.
        String startJson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create().toJson(start);
        assertEquals(JsonParser.parseString(startJson), JsonParser.parseString(saved));
        // Exit must leave the levels list scrolled so "1-2" is closer to the vertical centre than
        // before.
        assertTrue(Math.abs(Start.centre(levelCell(levels, "1-2"))[1] - half) < offBefore);
    }
}
