/*
 * Robolectric tests that drive the running game to check level files and saved boards. The first
 * test walks every pack's level list. It checks that each named file is in the "levels" assets,
 * loads it, checks the hex-grid cell count, and checks that only the solution board counts as
 * solved. It then checks pack order and locks, and plays the fallback level that a missing file
 * yields until it is complete. The second test changes a board, stops and restarts the activity,
 * and expects the same board when the level is reopened. Both tests open levels with open and
 * compare boards through the sorted strings from board.
 */
package com.dalnebex.hex.model.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.PlayerProgressManager;
import com.dalnebex.hex.Start;
import com.dalnebex.hex.model.game.board.GameBoard;
import com.dalnebex.hex.model.level.PacksInfoManager.PackType;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.screens.game.LevelCompletedScene;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LevelSerializerTest {

    @Test
    public void thePackListNamesLevelFilesThatLoadAndAMissingFileGivesThePlayableTempLevel() throws Exception {
        GameActivity activity = Start.launch().get();
        PlayerProgressManager player = HexGameManager.instance().getPlayer();
        player.loadLevelsList(activity);
        List<String> files = Arrays.asList(activity.getAssets().list("levels"));
        for (PackType pack : PackType.values())
            for (LevelListItemInfo item : pack.getLevels()) {
                assertTrue(item.getTitle(), item.getTitle().startsWith(pack.getPrefix()) && item.getPackType() == pack);
                assertTrue(item.getFileName(), files.contains(item.getFileName()));
                LevelInfo level = player.loadLevel(activity, item.getFileName());
                // A hexagonal board with side n has 3n(n-1)+1 cells: side 2 gives 7, side 3 gives
                // 19. Both the start and the solution lists must have exactly that many entries.
                int cells = 3 * level.getSide() * (level.getSide() - 1) + 1;
                assertTrue(item.getFileName(), level.getSide() >= 2 && level.getStartCellsInfo().size() == cells
                        && level.getSolutionCellsInfo().size() == cells);
                // The solution is a finished board, the start is not.
                List<CellInfo> solution = level.getSolutionCellsInfo();
                assertTrue(item.getFileName(), new GameBoard(level.getSide(), solution, solution).isAllHexesGlowing()
                        && !new GameBoard(level.getSide(), level.getStartCellsInfo(), solution).isAllHexesGlowing());
            }
        List<LevelListItemInfo> basic = PackType.Basic.getLevels();
        // assertSame requires the very list item held by the Advanced pack, not an equal copy, to
        // follow the last Basic level.
        assertSame(PackType.Advanced.getLevels().get(0), player.getNextLevel(basic.get(basic.size() - 1)));
        assertFalse(PackType.Basic.isPackLocked());
        assertTrue(PackType.Advanced.isPackLocked());

        // A missing file: the side-2 temp level, five hexes, solved in four drags (3 stars up to 4 moves).
        GameScene scene = open(activity, basic.get(1), player.loadLevel(activity, "no-such-level"));
        assertEquals("no-such-level", scene.getLevelStartInfo().getLevelInfo().getFileName());
        List<Sprite> cells = Start.sprites(scene, "game-cell.png");
        // Seven cells match 3*2*1+1 for side 2, while only five hexes stand on them.
        assertEquals(7, cells.size());
        assertEquals(5, board(scene).stream().filter(s -> s.startsWith("game-hex.png")).count());
        // Each pair holds cell-sprite indexes, from and to. Every drag after the first lands on
        // the cell the previous drag emptied, so the order must stay as written.
        int[][] drags = {{2, 5}, {3, 2}, {0, 3}, {1, 0}};
        for (int[] d : drags)
            Start.drag(activity, cells.get(d[0]).getX(), cells.get(d[0]).getY(), cells.get(d[1]).getX(), cells.get(d[1]).getY());
        // Up to 20 settle passes let the moves and their animations end; the loop stops as soon as
        // the completed scene appears.
        for (int i = 0; i < 20 && !(scene.getChildScene() instanceof LevelCompletedScene); i++)
            Start.settle(activity);
        assertTrue(scene.getChildScene() instanceof LevelCompletedScene);
        // The stored value is the star count for the borrowed title.
        assertEquals(3, HexApp.getApp().getProgressPrefs().isLevelCompleted(basic.get(1).getTitle()));
    }

    @Test
    public void theBoardSavedOnStopComesBackWhenTheLevelIsOpenedAgain() {
        ActivityController<GameActivity> controller = Start.launch();
        GameActivity activity = controller.get();
        PlayerProgressManager player = HexGameManager.instance().getPlayer();
        player.loadLevelsList(activity);
        // The third Advanced level is used because the test needs rotatable hexes to tap.
        LevelListItemInfo item = PackType.Advanced.getLevels().get(2);
        GameScene scene = open(activity, item, player.loadLevel(activity, item.getFileName()));
        List<String> fresh = board(scene);
        // Tapping every rotatable hex once makes the board differ from its fresh state.
        for (Sprite hex : Start.find(scene, Sprite.class))
            if (Start.shows(hex).equals("game-hex-rotate.png"))
                Start.tap(activity, hex);
        // Two settle passes let the turns finish before the board is read.
        Start.settle(activity);
        Start.settle(activity);
        List<String> played = board(scene);
        assertNotEquals(fresh, played);

        // Stopping the activity is what stores the board, so a saved state must exist now.
        controller.pause().stop();
        assertTrue(HexApp.getApp().getSaveStateUtils().hasSavedState());
        controller.restart().resume();
        // Reopening uses the saved board, and the saved state is gone afterwards.
        scene = open(activity, item, player.loadLevel(activity, item.getFileName()));
        assertEquals(played, board(scene));
        assertFalse(HexApp.getApp().getSaveStateUtils().hasSavedState());
    }

    /** Opens a level in a GameScene the way the levels screen does. */
    private static GameScene open(GameActivity activity, LevelListItemInfo item, LevelInfo level) {
        // The current scene is kept so the wait loop can tell when the switch has happened.
        Scene before = activity.getEngine().getScene();
        StartGameInfo info = new StartGameInfo(item).setLevelInfo(level);
        // runScene is posted to the engine's update thread rather than called on the test thread.
        activity.runOnUpdateThread(() -> HexGameManager.instance().runScene(HexGameManager.SceneType.GameScene, activity, info));
        for (int i = 0; i < 100 && activity.getEngine().getScene() == before; i++)
            Start.settle(activity);
        return Start.waitFor(activity, GameScene.class);
    }

    /** What the board shows: each visible hex, line and light sprite with its place and turn, sorted. */
    private static List<String> board(Scene scene) {
        // Each string carries the file, position and rotation, and sorting makes the comparison
        // independent of child order.
        return Start.find(scene, Sprite.class).stream().filter(s -> s.isVisible() && Start.shows(s).matches("game-(hex|line).*"))
                .map(s -> Start.shows(s) + " " + s.getX() + " " + s.getY() + " " + s.getRotation()).sorted().collect(Collectors.toList());
    }
}
