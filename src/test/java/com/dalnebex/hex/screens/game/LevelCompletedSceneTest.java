/*
 * Tests what happens after a level is finished: the congratulation screen, the pack-unlocked
 * popup, the boss prompt, and the game-completed screen after the last level. Each test sets
 * `activity`, marks earlier levels completed and opens a pack. It then calls finish(), which
 * stores an almost-solved board in the save store so that one tap or one drag completes the level
 * through the game's own board logic. The remaining helpers poll the current engine scene with
 * settle() until the expected text or scene shows up.
 */
package com.dalnebex.hex.screens.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.R;
import com.dalnebex.hex.Start;
import com.dalnebex.hex.model.level.LevelInfo;
import com.dalnebex.hex.model.level.LevelListItemInfo;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.credits.CreditsScene;
import com.dalnebex.hex.screens.finish.GameCompletedScene;
import com.dalnebex.hex.screens.levels.LevelsScene;
import com.dalnebex.hex.screens.packs.PacksScene;
import com.dalnebex.hex.screens.popups.SharePopup;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.util.texturepack.TexturePackTextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelCompletedSceneTest {

    /**
     * Set at the start of every test before any helper is used, and read by all helpers.
     */
    private GameActivity activity;

    /**
     * Read afresh on each call because the current scene changes as screens open and close.
     */
    private Scene scene() {
        return activity.getEngine().getScene();
    }

    /**
     * The range is inclusive and each level gets 3 stars. For example, ("1", 1, 9) marks 1-1
     * through 1-9.
     */
    private void complete(String pack, int from, int to) {
        for (int i = from; i <= to; i++)
            HexApp.getApp().getProgressPrefs().setLevelCompleted(pack + "-" + i, 3);
    }

    private void openPack(String packSprite) {
        Start.tap(activity, Start.sprite(scene(), "main-play.png"));
        Start.tap(activity, Start.sprite(Start.waitFor(activity, PacksScene.class), packSprite));
        Start.waitFor(activity, LevelsScene.class);
    }

    /**
     * Saves the level's solved board with one hex turned a step back (or, with no turning hex,
     * two hexes swapped), opens the level from the levels screen, and makes the one move left:
     * the game finishes the level through its board.
     */
    private GameScene finish(String title) {
        // Loads the level list so the item with the matching title can be found. A title that is
        // not there leaves `item` null, and the next line then throws.
        HexGameManager.instance().getPlayer().loadLevelsList(activity);
        LevelListItemInfo item = null;
        for (LevelListItemInfo l : HexGameManager.instance().getPlayer().getAllLevelsList())
            if (l.getTitle().equals(title))
                item = l;
        LevelInfo level = HexGameManager.instance().getPlayer().loadLevel(activity, item.getFileName());
        // Only @Expose fields are written. serializeNulls keeps null cells as JSON nulls, so array
        // positions still line up with the cell sprites.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
        JsonArray board = gson.toJsonTree(level.getSolutionCellsInfo()).getAsJsonArray();
        // `to` stays negative until a case is prepared, and the loop stops as soon as one is.
        int from = -1, to = -1;
        for (int i = 0; i < board.size() && to < 0; i++) {
            JsonElement hex = board.get(i).isJsonNull() ? null : board.get(i).getAsJsonObject().get("hexInfo");
            if (hex == null || hex.isJsonNull() || hex.getAsJsonObject().get("fixed").getAsBoolean())
                continue;
            String rotation = hex.getAsJsonObject().get("rotationType").getAsString();
            // A hex that rotates is given currentRotation TopLeft, and from == to marks the tap
            // case.
            if (!rotation.equals("NoRotate")) {
                hex.getAsJsonObject().addProperty("currentRotation", "TopLeft");
                from = to = i;
            } else if (from < 0) {
                from = i;
            } else if (!hex.equals(board.get(from).getAsJsonObject().get("hexInfo"))) {
                JsonObject a = board.get(from).getAsJsonObject(), b = board.get(i).getAsJsonObject();
                JsonElement t = a.get("hexInfo");
                a.add("hexInfo", b.get("hexInfo"));
                b.add("hexInfo", t);
                to = i;
            }
        }
        // Stored under the level's file name, so that opening the level loads this board instead
        // of its start.
        HexApp.getApp().getSaveStateUtils().addState(item.getFileName(), board.toString());

        // Compared by identity with the item from the player's list.
        for (Sprite s : Start.find(Start.waitFor(activity, LevelsScene.class), Sprite.class))
            if (s.getUserData() == item)
                Start.tap(activity, s);
        GameScene game = Start.waitFor(activity, GameScene.class);
        List<Sprite> cells = Start.sprites(game, "game-cell.png");
        // Centres are used so the drag begins and ends inside the cells.
        float[] a = Start.centre(cells.get(from)), b = Start.centre(cells.get(to));
        if (from == to)
            Start.tap(activity, cells.get(from));
        else
            Start.drag(activity, a[0], a[1], b[0], b[1]);
        // Up to 100 engine steps for LevelCompletedScene to become the game's child scene.
        for (int i = 0; i < 100 && !(game.getChildScene() instanceof LevelCompletedScene); i++)
            Start.settle(activity);
        assertTrue(game.getChildScene() instanceof LevelCompletedScene);
        assertTrue(HexApp.getApp().getProgressPrefs().isLevelCompleted(title) > 0);
        return game;
    }

    private void waitForText(String text) {
        // The assertion message lists the texts on screen, so a failure shows what was there
        // instead.
        for (int i = 0; i < 100 && !Start.texts(scene()).contains(text); i++)
            Start.settle(activity);
        assertTrue(Start.texts(scene()).toString(), Start.texts(scene()).contains(text));
    }

    private void tapText(String label) {
        // Only visible texts count, and the first match is tapped. contentEquals is used because
        // getText() returns a CharSequence.
        for (Text text : Start.find(scene(), Text.class))
            if (text.isVisible() && label.contentEquals(text.getText())) {
                Start.tap(activity, text);
                return;
            }
        throw new AssertionError("no " + label);
    }

    private GameScene nextGame(GameScene old) {
        // Waits for a GameScene that is not the old one, since the old game stays current while
        // the transition runs. If the wait runs out on another scene type, the cast throws.
        for (int i = 0; i < 100 && (scene() == old || !(scene() instanceof GameScene)); i++)
            Start.settle(activity);
        return (GameScene) scene();
    }

    @Test
    public void congratulationThenNextGoesThroughTheAdScreenToTheNextLevel() {
        activity = Start.launch().get();
        complete("1", 1, 9);
        openPack("packs-blue-pack.png");
        GameScene game = finish("1-10");
        waitForText("Level complete!");
        // The congratulation line may come from either the base or the easy array.
        List<String> congrats = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.game_baseCongrats)));
        congrats.addAll(Arrays.asList(activity.getResources().getStringArray(R.array.game_easyCongrats)));
        assertTrue(Start.texts(scene()).stream().anyMatch(congrats::contains));

        // the 10th Basic level opens Advanced: its popup is put off
        waitForText("New pack unlocked!");
        assertTrue(Start.texts(scene()).contains("You can now play Advanced."));
        tapText("Later");
        assertFalse(Start.texts(scene()).contains("New pack unlocked!"));

        // The next level is reached through the fullscreen ad scene, which is checked as the
        // previous scene.
        Start.tap(activity, Start.sprite(scene(), "game-next.png"));
        GameScene next = nextGame(game);
        assertEquals("1-11", next.getLevelStartInfo().getLevelTitle());
        assertEquals(HexGameManager.SceneType.FullscreenAdsScene, HexGameManager.instance().getPreviousScene());
        assertTrue(Start.texts(next).contains("Basic 11"));
    }

    @Test
    public void packUnlockedPopupTryNowOpensThatPack() {
        activity = Start.launch().get();
        complete("1", 1, 9);
        openPack("packs-blue-pack.png");
        finish("1-10");
        waitForText("New pack unlocked!");
        tapText("Play now");
        LevelsScene levels = Start.waitFor(activity, LevelsScene.class);
        // The Advanced levels screen opens with 0 of its 31 levels solved.
        assertTrue(Start.texts(levels).contains("Advanced 0/31"));
    }

    @Test
    public void bossPopupLaterKeepsTheCompletionScreenWhoseExitLeadsToTheLevelsAndFightOpensTheBoss() {
        activity = Start.launch().get();
        // Pack 1 and 2-1..2-18 completed, so finishing 2-19 leads to the boss prompt. Afterwards
        // the counter reads 19/32.
        complete("1", 1, 10);
        complete("2", 1, 18);
        openPack("packs-red-pack.png");
        GameScene game = finish("2-19");
        waitForText("The next level is a boss. Are you ready?");
        tapText("Later");
        assertFalse(Start.texts(scene()).contains("The next level is a boss. Are you ready?"));
        assertTrue(game.getChildScene() instanceof LevelCompletedScene);
        Start.tap(activity, Start.sprite(scene(), "game-exit.png"));
        assertTrue(Start.texts(Start.waitFor(activity, LevelsScene.class)).contains("Advanced 19/32"));

        // 2-20's visible flag is cleared before the second finish, and the boss prompt is expected
        // again.
        HexApp.getApp().getProgressPrefs().setLevelVisible("2-20", false);
        game = finish("2-19");
        waitForText("The next level is a boss. Are you ready?");
        tapText("Fight!");
        GameScene boss = nextGame(game);
        assertEquals("2-20", boss.getLevelStartInfo().getLevelTitle());
        assertTrue(Start.texts(boss).contains("Boss"));
    }

    @Test
    public void exitAfterTheLastLevelOpensTheGameCompletedScreenOnce() {
        activity = Start.launch().get();
        // Everything but 2-32 is completed, and 2-20 is made visible, so 2-32 is the last level
        // left.
        complete("1", 1, 10);
        complete("2", 1, 31);
        HexApp.getApp().getProgressPrefs().setLevelVisible("2-20");
        openPack("packs-red-pack.png");
        finish("2-32");
        waitForText("Level complete!");
        // The last level offers no Next button.
        assertTrue(Start.find(scene(), Sprite.class).stream().noneMatch(s -> s.getTextureRegion() instanceof TexturePackTextureRegion
                && ((TexturePackTextureRegion) s.getTextureRegion()).getSource().equals("game-next.png")));
        Start.tap(activity, Start.sprite(scene(), "game-exit.png"));
        GameCompletedScene completed = Start.waitFor(activity, GameCompletedScene.class);
        assertTrue(Start.texts(completed).containsAll(Arrays.asList("Passed", "Share your success!")));

        // Credits, with its Back to this screen; Share opens the share popup
        Start.tap(activity, Start.sprite(completed, "finish-credits.png"));
        Start.tap(activity, Start.sprite(Start.waitFor(activity, CreditsScene.class), "common-back-btn.png"));
        completed = Start.waitFor(activity, GameCompletedScene.class);
        Start.tap(activity, Start.sprite(completed, "main-share.png"));
        assertTrue(completed.getChildScene() instanceof SharePopup);
        assertTrue(Start.texts(completed).contains("Share with your friends"));
        // Back closes the share popup without leaving the game-completed screen.
        Start.back(activity);
        assertNull(completed.getChildScene());
        Start.tap(activity, Start.sprite(completed, "finish-exit.png"));
        Start.tap(activity, Start.sprite(Start.waitFor(activity, PacksScene.class), "packs-red-pack.png"));

        // the second time, Exit leads to the levels
        finish("2-32");
        Start.tap(activity, Start.sprite(scene(), "game-exit.png"));
        Start.waitFor(activity, LevelsScene.class);
    }
}
