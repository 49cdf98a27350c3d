/*
 * Plays level 2-11 to the end through the real screens under Robolectric. First it marks earlier
 * levels completed in the progress prefs so that 2-11 can be opened. It then goes from the main
 * menu to the packs, the levels and the game. A local `board` list mirrors the hex infos in the
 * same index order as the cell sprites, and each swap is applied to it so later searches see where
 * hexes now lie. The test checks that drops on blocked cells bounce back, replays the solution by
 * drags and taps, then waits for the completion child scene.
 */
package com.dalnebex.hex.screens.game;

import static com.dalnebex.hex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.R;
import com.dalnebex.hex.model.game.board.BoardHex.RotationType;
import com.dalnebex.hex.model.game.board.LineDirectionType;
import com.dalnebex.hex.model.level.CellInfo;
import com.dalnebex.hex.model.level.HexInfo;
import com.dalnebex.hex.model.level.LevelInfo;
import com.dalnebex.hex.model.level.LevelListItemInfo;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.levels.LevelsScene;
import com.dalnebex.hex.screens.packs.PacksScene;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameScenePlayTest {

    private static final String LEVEL = "2-11"; // fixed and hidden cells, hexes that move, turn, or both
    /**
     * The loop at the end of each placement taps (6 - index) times from the hex's current
     * rotation. For example, BottomRight has index 2, so it gets taps at turn 2, 3, 4 and 5, four
     * in all, to come back round to Top.
     */
    private static final List<LineDirectionType> TURNS = List.of(LineDirectionType.Top, LineDirectionType.TopRight,
            LineDirectionType.BottomRight, LineDirectionType.Bottom, LineDirectionType.BottomLeft, LineDirectionType.TopLeft);

    @Test
    public void dragsAndTapsUntilEveryLineMeetsFinishTheLevel() {
        GameActivity activity = launch().get();
        // Completing 1-1..1-10 and 2-1..2-9 with 3 stars makes 2-10 and 2-11 open, since the
        // levels screen opens the solved levels and the two after them.
        for (int i = 1; i <= 10; i++)
            HexApp.getApp().getProgressPrefs().setLevelCompleted("1-" + i, 3);
        for (int i = 1; i <= 9; i++)
            HexApp.getApp().getProgressPrefs().setLevelCompleted("2-" + i, 3);
        tap(activity, sprite(activity.getEngine().getScene(), "main-play.png"));
        tap(activity, sprite(waitFor(activity, PacksScene.class), "packs-red-pack.png"));
        for (Sprite cell : find(waitFor(activity, LevelsScene.class), Sprite.class))
            if (cell.getUserData() instanceof LevelListItemInfo
                    && ((LevelListItemInfo) cell.getUserData()).getTitle().equals(LEVEL))
                tap(activity, cell);
        GameScene game = waitFor(activity, GameScene.class);
        // No tutorial or popup may cover the board, or the touches below would go to the child
        // scene instead.
        assertNull(game.getChildScene());
        LevelInfo level = game.getLevelStartInfo().getLevelInfo();
        // Cell sprites are indexed like getStartCellsInfo(). A null CellInfo is a hidden cell and
        // becomes null in `board`, as does a cell without a hex.
        List<Sprite> cells = sprites(game, "game-cell.png");
        List<HexInfo> board = new ArrayList<>();
        for (CellInfo cell : level.getStartCellsInfo())
            board.add(cell == null ? null : cell.getHexInfo());

        // A drop on a fixed or hidden cell sends the hex back.
        for (int to = 0; to < board.size(); to++)
            if (level.getStartCellsInfo().get(to) == null || board.get(to) != null && board.get(to).isFixed()) {
                // Any movable hex works as the source. Rotate-only hexes are skipped by movable()
                // because they cannot be dragged.
                int from = movable(board);
                Sprite hex = hexAt(game, cells.get(from));
                drag(activity, cells.get(from).getX(), cells.get(from).getY(), cells.get(to).getX(), cells.get(to).getY());
                // 0.5 px allows for float rounding in the sprite position after the return.
                assertEquals(cells.get(from).getX(), hex.getX(), 0.5f);
                assertEquals(cells.get(from).getY(), hex.getY(), 0.5f);
            }

        // Each hex of the solution is dragged to its cell, then turned to the top.
        Set<Integer> done = new HashSet<>();
        for (int i = 0; i < board.size(); i++) {
            CellInfo goal = level.getSolutionCellsInfo().get(i);
            // Empty, hidden and fixed solution cells need no move.
            if (goal == null || goal.getHexInfo() == null || goal.getHexInfo().isFixed())
                continue;
            int from = i;
            // Scans forward from i and wraps with the modulo. Cells already in `done` are skipped
            // so a placed hex is never pulled out again. With 10 cells and i = 8, the scan order
            // is 8, 9, 0, 1, and so on; n makes the search fail after one full round.
            for (int n = 0; done.contains(from) || !same(board.get(from), goal.getHexInfo()); n++) {
                assertTrue("no hex for cell " + i, n < board.size());
                from = (from + 1) % board.size();
            }
            if (from != i) {
                drag(activity, cells.get(from).getX(), cells.get(from).getY(), cells.get(i).getX(), cells.get(i).getY());
                // board.set(i, x) returns the old value at i, which is then put at `from`. This
                // mirrors the swap of the two hexes after the drop.
                board.set(from, board.set(i, board.get(from)));
            }
            done.add(i);
            LineDirectionType rotation = board.get(i).getCurrentRotation();
            // A null rotation starts at 0, and 0 % 6 is 0, so no tap is made. Top also gives index
            // 0.
            for (int turn = rotation == null ? 0 : TURNS.indexOf(rotation); turn % 6 != 0; turn++) {
                tap(activity, cells.get(i));
                for (int wait = 0; wait < 4; wait++)
                    settle(activity); // the 0.15 s turn
            }
        }
        String completed = activity.getString(R.string.game_levelCompleted);
        // Waits up to 40 engine steps for the completion text to appear anywhere under the game
        // scene.
        for (int i = 0; i < 40 && !texts(game).contains(completed); i++)
            settle(activity);
        assertTrue(game.getChildScene() instanceof LevelCompletedScene);
        assertTrue(texts(game.getChildScene()).contains(completed));
        assertTrue(HexApp.getApp().getProgressPrefs().isLevelCompleted(LEVEL) > 0);
    }

    /**
     * Current rotation is not compared, because the tap loop fixes rotation after the drag. Only
     * movable, non-fixed hexes with the same rotation type and line colours count as a match.
     */
    private static boolean same(HexInfo hex, HexInfo goal) {
        return hex != null && !hex.isFixed() && hex.getRotationType() == goal.getRotationType()
                && hex.getLineColors().equals(goal.getLineColors());
    }

    /**
     * Returns the first index whose hex exists, is not fixed and is not RotateNoMove. There is no
     * bound, so a board without such a hex ends in an IndexOutOfBoundsException.
     */
    private static int movable(List<HexInfo> board) {
        int from = 0;
        while (board.get(from) == null || board.get(from).isFixed() || board.get(from).getRotationType() == RotationType.RotateNoMove)
            from++;
        return from;
    }

    /** The hex lying on a cell. */
    private static Sprite hexAt(IEntity root, Sprite cell) {
        // Matches a hex sprite by position within 0.5 px of the cell's x and y, and returns the
        // first one found.
        for (Sprite hex : sprites(root, "game-hex.png"))
            if (Math.abs(hex.getX() - cell.getX()) < 0.5f && Math.abs(hex.getY() - cell.getY()) < 0.5f)
                return hex;
        throw new AssertionError("no hex on the cell");
    }
}
