package com.dalnebex.hex.model.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.Start;
import com.dalnebex.hex.config.payments.HintsAndStoreTest;
import com.dalnebex.hex.model.game.board.GameBoard;
import com.dalnebex.hex.model.level.CellInfo;
import com.dalnebex.hex.model.level.LevelInfo;
import com.dalnebex.hex.model.level.LevelListItemInfo;
import com.dalnebex.hex.model.level.PacksInfoManager.PackType;
import com.dalnebex.hex.model.level.StartGameInfo;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.screens.game.LevelCompletedScene;
import com.google.gson.GsonBuilder;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * The board's rules on side-2 boards of the test's own (cells 0-1, 2-4 and 5-6 are the columns from
 * the left, each counted from the bottom), played by touches on the cells drawn on the GameScene.
 */
@RunWith(RobolectricTestRunner.class)
public class HexGameEngineTest {

    private static final String FIXED_RED_UP = "{'hexInfo':{'fixed':true,'lineColors':{'Top':'Red'}}}";

    @Test
    public void dragsMoveOrSwapHexesDropsOnFixedOrHiddenCellsDoNotAndAJoinedBoardFinishes() {
        GameActivity activity = Start.launch().get();
        // 3 stars up to 1 move, 2 up to 2: only the drag into the empty cell and the swap count.
        GameScene scene = open(activity, 1, 2, "[{},{}," + FIXED_RED_UP + ",{'hexInfo':{}},{},null,"
                + "{'hexInfo':{'lineColors':{'Bottom':'Red'}}}]", "[]");

        drag(activity, scene, 6, 2); // onto the fixed hex
        drag(activity, scene, 6, 5); // onto the hidden cell
        assertEquals("game-hex.png game-line-red.png@180", shown(scene, 6));
        assertEquals("game-hex-fixed.png game-line-red.png@0", shown(scene, 2));
        drag(activity, scene, 6, 4); // into the empty cell
        assertEquals("", shown(scene, 6));
        assertEquals("game-hex.png game-line-red.png@180", shown(scene, 4));
        drag(activity, scene, 4, 3); // swaps with the hex without lines
        assertEquals("game-hex.png game-line-red-glow.png@180", shown(scene, 3));
        assertEquals("game-hex.png", shown(scene, 4));
        assertEquals("game-hex-fixed.png game-line-red-glow.png@0", shown(scene, 2));
        assertTrue(finished(activity, scene));
        assertEquals(2, HexApp.getApp().getProgressPrefs().isLevelCompleted(scene.getLevelStartInfo().getLevelTitle()));
    }

    @Test
    public void aTapTurnsAHexBy60DegreesAndALineFacingTheEdgeKeepsTheBoardOpen() {
        GameActivity activity = Start.launch().get();
        GameScene scene = open(activity, 9, 9, "[{'hexInfo':{'fixed':true,'lineColors':{'TopRight':'Red'}}},"
                + "{'hexInfo':{'lineColors':{'Top':'Green'}}},{},"
                + "{'hexInfo':{'rotationType':'RotateAndMove','lineColors':{'Top':'Blue','Bottom':'Red'}}},{},{},"
                + "{'hexInfo':{'fixed':true,'lineColors':{'BottomLeft':'Blue'}}}]", "[]");

        Start.tap(activity, Start.sprites(scene, "game-cell.png").get(3));
        for (int i = 0; i < 8; i++) // the turn takes 0.15 s, a finish would show 0.3 s later
            Start.settle(activity);
        assertNull(scene.getChildScene());
        // Its lines now point to the top right and bottom left, meeting those of the two fixed hexes.
        assertEquals("game-hex-rotate.png game-line-blue-glow.png@60 game-line-red-glow.png@240", shown(scene, 3));
        assertEquals("game-hex-fixed.png game-line-blue-glow.png@240", shown(scene, 6));
        assertEquals("game-hex-fixed.png game-line-red-glow.png@60", shown(scene, 0));
        // Only the green line is left, pointing off the board.
        assertEquals("game-hex.png game-line-green.png@0", shown(scene, 1));
    }

    @Test
    public void aHintFliesTheHexToItsSolutionCellTurnsItUpAndFixesIt() {
        GameActivity activity = Start.launch().get();
        // The hex with the red line starts in cell 6, turned one step; its solution cell is 3.
        GameScene scene = open(activity, 0, 0, "[{},{}," + FIXED_RED_UP + ",{'hexInfo':{}},{},{},{'hexInfo':"
                + "{'rotationType':'RotateAndMove','lineColors':{'Bottom':'Red'},'currentRotation':'TopRight'}}]",
                "[{},{}," + FIXED_RED_UP + ",{'hexInfo':{'rotationType':'RotateAndMove','lineColors':{'Bottom':'Red'}}},"
                + "{},{},{'hexInfo':{}}]");
        int hints = HexApp.getApp().getProgressPrefs().getHintsCount();

        Start.tap(activity, Start.sprite(scene, "game-hint.png"));
        Start.tap(activity, Start.sprites(scene, "game-cell.png").get(6));
        assertTrue(finished(activity, scene));
        assertEquals("game-hex-rotate-fixed.png game-line-red-glow.png@180", shown(scene, 3));
        assertEquals("game-hex.png", shown(scene, 6));
        assertEquals(hints - 1, HexApp.getApp().getProgressPrefs().getHintsCount());
        // A hint is no move: 3 stars at a limit of 0 moves.
        assertEquals(3, HexApp.getApp().getProgressPrefs().isLevelCompleted(scene.getLevelStartInfo().getLevelTitle()));
    }

    @Test
    public void aHintTakesAHexWithNoLineListToTheSlotOfAHexWithoutLines() {
        GameActivity activity = Start.launch().get();
        GameScene scene = open(activity, 9, 9, "[{},{},{},{'hexInfo':{'lineColors':{'Top':'Red'}}},{},{},{'hexInfo':{'lineColors':null}}]",
                "[{},{},{},{'hexInfo':{}},{},{},{'hexInfo':{'lineColors':{'Top':'Red'}}}]");

        Start.tap(activity, Start.sprite(scene, "game-hint.png"));
        Start.tap(activity, Start.sprites(scene, "game-cell.png").get(6));
        HintsAndStoreTest.await(activity, () -> !shown(scene, 3).isEmpty()); // both hexes fly
        assertEquals("game-hex-fixed.png", shown(scene, 3));
        assertEquals("game-hex.png game-line-red.png@0", shown(scene, 6));
    }

    @Test
    public void aHiddenBoardStillSavesItsCellsAndShowsNoPlaceholderAgain() {
        Start.launch();
        List<CellInfo> cells = level(0, 0, "[{},{},{},{'hexInfo':{}},{},null,{}]", "[]").getStartCellsInfo();
        GameBoard board = new GameBoard(2, cells, cells);
        board.setVisible(false);
        assertEquals(6, board.getCellsInfo(false).stream().filter(Objects::nonNull).count());
        board.setVisible(true);
        assertNull(board.getCellsInfo(false).get(5));
    }

    private static LevelInfo level(int threeStars, int twoStars, String start, String solution) {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(
                "{'side':2,'threeStarsMovesCount':" + threeStars + ",'twoStarsMovesCount':" + twoStars
                        + ",'startCellsInfo':" + start + ",'solutionCellsInfo':" + solution + "}", LevelInfo.class);
    }

    /** Opens the board in a GameScene as the levels screen does, as the second Basic level (no tutorial). */
    private static GameScene open(GameActivity activity, int threeStars, int twoStars, String start, String solution) {
        LevelInfo level = level(threeStars, twoStars, start, solution);
        HexGameManager.instance().getPlayer().loadLevelsList(activity);
        LevelListItemInfo item = PackType.Basic.getLevels().get(1);
        level.setFileName(item.getFileName());
        StartGameInfo info = new StartGameInfo(item).setLevelInfo(level);
        activity.runOnUpdateThread(() -> HexGameManager.instance().runScene(HexGameManager.SceneType.GameScene, activity, info));
        return Start.waitFor(activity, GameScene.class);
    }

    /** What the hex on a cell shows: its tile and its lines (with their turn in degrees), sorted. */
    private static String shown(Scene scene, int cell) {
        Sprite c = Start.sprites(scene, "game-cell.png").get(cell);
        return Start.find(scene, Sprite.class).stream()
                .filter(s -> s.isVisible() && s.getX() == c.getX() && s.getY() == c.getY() && Start.shows(s).matches("game-(hex|line-(?!light)).*"))
                .map(s -> Start.shows(s) + (Start.shows(s).startsWith("game-line") ? "@" + (int) s.getRotation() : ""))
                .sorted().collect(Collectors.joining(" "));
    }

    private static void drag(GameActivity activity, Scene scene, int from, int to) {
        List<Sprite> cells = Start.sprites(scene, "game-cell.png");
        Start.drag(activity, cells.get(from).getX(), cells.get(from).getY(), cells.get(to).getX(), cells.get(to).getY());
    }

    /** Whether the level-completed screen opens over the game within 5 s. */
    private static boolean finished(GameActivity activity, GameScene scene) {
        for (int i = 0; i < 50 && !(scene.getChildScene() instanceof LevelCompletedScene); i++)
            Start.settle(activity);
        return scene.getChildScene() instanceof LevelCompletedScene;
    }
}
