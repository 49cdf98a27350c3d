/*
 * Robolectric tests of hints and the hint store, plus static helpers that the ads and purchase
 * tests share. Hexes are found as visible `TiledSprite`s drawn from `game-hex.png`, and a hex
 * counts as fixed when its tile index is 1 or 4. Tests tap sprites through `Start`, wait with
 * `await`, which runs up to 100 `settle` rounds and then asserts, and read on-screen texts.
 * `openLevel` and `openStore` expect to start from the main menu and from a scene with a store
 * button. `solveWithHints` repeats hint-then-hex taps until the level-completed scene opens.
 */
package com.dalnebex.hex.config.payments;

import static com.dalnebex.hex.Start.*;
import static org.junit.Assert.*;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.R;
import com.dalnebex.hex.model.level.LevelListItemInfo;
import com.dalnebex.hex.model.level.PacksInfoManager;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.screens.game.LevelCompletedScene;
import com.dalnebex.hex.screens.levels.LevelsScene;
import com.dalnebex.hex.screens.packs.PacksScene;
import com.dalnebex.hex.screens.popups.SmallPopupDialog;
import com.dalnebex.hex.utils.prefs.ProgressPrefs;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.texturepack.TexturePackTextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HintsAndStoreTest {

    @Test
    public void aHintPutsATappedHexInItsPlaceFixesItAndCostsOne() {
        GameActivity activity = launch().get();
        GameScene game = openLevel(activity, "1-2");
        // The starting hint count, 4, is on screen; after one hint it must read 3.
        assertTrue(texts(game).contains("4"));
        tap(activity, sprite(game, "game-hint.png"));
        assertTrue(texts(game).contains(activity.getString(R.string.game_hintMode)));

        // The sprite list is taken once; `await` re-reads the tile indices of those same sprites.
        List<TiledSprite> hexes = hexes(game);
        int fixed = fixedCount(hexes);
        // Only the first hex that is not yet fixed is tapped.
        for (TiledSprite hex : hexes)
            if (!isFixed(hex)) {
                tap(activity, hex);
                break;
            }
        // Exactly one more hex must become fixed.
        await(activity, () -> fixedCount(hexes) == fixed + 1);
        assertEquals(3, HexApp.getApp().getProgressPrefs().getHintsCount());
        assertTrue(texts(game).contains("3"));
        assertFalse(texts(game).contains(activity.getString(R.string.game_hintMode)));
    }

    @Test
    public void onABossLevelTheHintButtonShowsTheDisabledPopup() {
        GameActivity activity = launch().get();
        ProgressPrefs progress = HexApp.getApp().getProgressPrefs();
        String boss = null;
        // Levels are loaded first so that each pack's `getLevels()` is filled.
        HexGameManager.instance().getPlayer().loadLevelsList(activity);
        // Walks the packs in order, marking every level before the first boss as completed; the
        // first boss's title is kept, and later levels are left alone.
        for (PacksInfoManager.PackType pack : PacksInfoManager.PackType.values())
            for (LevelListItemInfo level : pack.getLevels()) {
                if (boss == null && level.isBoss())
                    boss = level.getTitle();
                else if (boss == null)
                    progress.setLevelCompleted(level.getTitle(), 3);
            }
        // Makes the boss level visible, then reloads the list so the levels screen shows it.
        progress.setLevelVisible(boss);
        HexGameManager.instance().getPlayer().reloadLevelsList(activity);
        GameScene game = openLevel(activity, boss);
        tap(activity, sprite(game, "game-hint.png"));
        assertTrue(game.getChildScene() instanceof SmallPopupDialog);
        assertTrue(texts(game.getChildScene()).contains(activity.getString(R.string.game_hintMode_disabled)));
    }

    @Test
    public void theStoreOpensFromPacksLevelsAndTheHintButtonAtZeroHintsAndBackClosesIt() {
        GameActivity activity = launch().get();
        tap(activity, sprite(activity.getEngine().getScene(), "main-play.png"));
        PacksScene packs = waitFor(activity, PacksScene.class);
        BuyHintsScene store = openStore(activity, packs, "common-store.png");
        assertTrue(texts(store).contains(activity.getString(R.string.common_buyHints)));
        // The store shows the current hint count, 4 at the start.
        assertTrue(texts(store).contains("4"));
        back(activity);
        assertNull(packs.getChildScene());

        tap(activity, sprite(packs, "packs-blue-pack.png"));
        LevelsScene levels = waitFor(activity, LevelsScene.class);
        store = openStore(activity, levels, "common-store.png");
        // The store's own back button closes it just as the back key does.
        tap(activity, sprite(store, "common-back-btn.png"));
        assertNull(levels.getChildScene());

        // Hints are set to 0 before the game opens, for the check that the store shows "0".
        HexApp.getApp().getProgressPrefs().setHintsCount(0);
        back(activity);
        // Two backs lead from levels to packs, then to the main menu, where `openLevel` starts.
        waitFor(activity, PacksScene.class);
        back(activity);
        GameScene game = openLevel(activity, "1-2");
        store = openStore(activity, game, "common-store.png");
        assertTrue(texts(store).contains("0"));
        back(activity);
        assertNull(game.getChildScene());
    }

    @Test
    public void theFreeVideoSectorAtZeroHintsGivesAHintOnceADay() {
        GameActivity activity = launch().get();
        ProgressPrefs progress = HexApp.getApp().getProgressPrefs();
        progress.setHintsCount(0);
        tap(activity, sprite(activity.getEngine().getScene(), "main-play.png"));
        PacksScene packs = waitFor(activity, PacksScene.class);
        BuyHintsScene store = openStore(activity, packs, "common-store.png");
        assertTrue(texts(store).contains(activity.getString(R.string.common_videoAd)));
        // A tap on the ring at 240°: x = halfWidth − r/2, y = halfHeight − 0.866·r, with r = 250
        // scaled by the display width.
        tapSector(activity, 240);
        assertTrue(texts(store).contains(activity.getString(R.string.common_videoAdConfirm)));
        // The confirmation dialog's button runs the free video flow; the store closes once it is
        // done.
        tap(activity, sprite(store.getChildScene(), "common-dialog-btn.png"));
        await(activity, () -> packs.getChildScene() == null);
        // The hint count becomes the configured `freeHints`, and the use date is stamped.
        assertEquals(HexApp.getApp().getConfigurator().getHintsSettings().freeHints, progress.getHintsCount());
        assertTrue(progress.getFreeHintUsedDate() > 0);

        // A second opening on the same day shows the come-tomorrow text, and the sector then opens
        // nothing.
        progress.setHintsCount(0);
        store = openStore(activity, packs, "common-store.png");
        assertTrue(texts(store).contains(activity.getString(R.string.common_comeTommorow)));
        assertFalse(texts(store).contains(activity.getString(R.string.common_videoAd)));
        tapSector(activity, 240);
        assertNull(store.getChildScene());
    }

    /** Opens a level of the first two packs from the main menu, through the packs and levels screens. */
    public static GameScene openLevel(GameActivity activity, String title) {
        tap(activity, sprite(activity.getEngine().getScene(), "main-play.png"));
        // Titles starting with "1-" open the blue pack and all others the red pack, so only the
        // first two packs are reachable.
        tap(activity, sprite(waitFor(activity, PacksScene.class), title.startsWith("1-") ? "packs-blue-pack.png" : "packs-red-pack.png"));
        // Level cells are matched by the `LevelListItemInfo` in their user data, not by a drawn
        // label.
        for (Sprite cell : find(waitFor(activity, LevelsScene.class), Sprite.class))
            if (cell.getUserData() instanceof LevelListItemInfo && ((LevelListItemInfo) cell.getUserData()).getTitle().equals(title)) {
                tap(activity, cell);
                return waitFor(activity, GameScene.class);
            }
        // Fails when no cell on the levels screen has that title.
        throw new AssertionError("no level " + title);
    }

    public static BuyHintsScene openStore(GameActivity activity, Scene scene, String button) {
        tap(activity, sprite(scene, button));
        // The button must open the store as the scene's child.
        assertTrue(scene.getChildScene() instanceof BuyHintsScene);
        return (BuyHintsScene) scene.getChildScene();
    }

    /** A finger's tap on the store's ring, halfway across it, at that angle. */
    public static void tapSector(GameActivity activity, double degrees) {
        HexGameManager gm = HexGameManager.instance();
        // The radius of 250 is scaled to the display width; the centre is the display's centre.
        float r = 250 * gm.getDisplayWidthScale();
        float x = (float) (gm.getDisplayHalfWidth() + r * Math.cos(Math.toRadians(degrees)));
        float y = (float) (gm.getDisplayHalfHeight() + r * Math.sin(Math.toRadians(degrees)));
        touch(activity, x, y, TouchEvent.ACTION_DOWN);
        touch(activity, x, y, TouchEvent.ACTION_UP);
    }

    /**
     * Keeps visible tiled sprites whose first tile comes from `game-hex.png`, leaving out other
     * tiled sprites on the board.
     */
    private static List<TiledSprite> hexes(Scene game) {
        List<TiledSprite> out = new ArrayList<>();
        for (TiledSprite s : find(game, TiledSprite.class))
            if (s.isVisible() && ((TexturePackTextureRegion) s.getTiledTextureRegion().getTextureRegion(0)).getSource().equals("game-hex.png"))
                out.add(s);
        return out;
    }

    private static boolean isFixed(TiledSprite hex) {
        // Tile indices 1 and 4 are the ones counted as fixed.
        return hex.getCurrentTileIndex() == 1 || hex.getCurrentTileIndex() == 4;
    }

    private static int fixedCount(List<TiledSprite> hexes) {
        int n = 0;
        for (TiledSprite hex : hexes)
            if (isFixed(hex))
                n++;
        return n;
    }

    /** Solves the level on screen with the hint button, one hex after another, up to its completion. */
    public static LevelCompletedScene solveWithHints(GameActivity activity, GameScene game) {
        // 100 hints make sure the loop never runs short of them.
        HexApp.getApp().getProgressPrefs().setHintsCount(100);
        // A child scene at the start is taken to be the tutorial and is closed with back.
        if (game.getChildScene() != null)
            back(activity); // the tutorial
        // At most 40 hint rounds, or until the level-completed scene is open.
        for (int i = 0; i < 40 && !(game.getChildScene() instanceof LevelCompletedScene); i++) {
            List<TiledSprite> hexes = hexes(game);
            int fixed = fixedCount(hexes);
            // When no free hex is left, the round only waits for the completion.
            TiledSprite free = hexes.stream().filter(h -> !isFixed(h)).findFirst().orElse(null);
            if (free != null) {
                tap(activity, sprite(game, "game-hint.png"));
                tap(activity, free);
            }
            // Waits for one more fixed hex, or for the completion, before the next round.
            await(activity, () -> fixedCount(hexes) > fixed || game.getChildScene() instanceof LevelCompletedScene);
            for (int wait = 0; wait < 4; wait++)
                settle(activity); // a solved board completes 300 ms later
        }
        // Fails unless the level ends as completed, then returns that scene.
        await(activity, () -> game.getChildScene() instanceof LevelCompletedScene);
        return (LevelCompletedScene) game.getChildScene();
    }

    public static void await(GameActivity activity, BooleanSupplier done) {
        // Up to 100 settle rounds, stopping early once the condition holds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
            settle(activity);
        assertTrue(done.getAsBoolean());
    }
}
