package com.dalnebex.hex.screens.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.Start;
import com.dalnebex.hex.model.level.CellInfo;
import com.dalnebex.hex.model.level.LevelListItemInfo;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.levels.LevelsScene;
import com.dalnebex.hex.screens.packs.PacksScene;
import com.dalnebex.hex.utils.SaveStateUtils;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.util.texturepack.TexturePackTextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedGameTest {

    private static float[] centre(IEntity e) {
        return e.convertLocalCoordinatesToSceneCoordinates(e.getWidth() / 2, e.getHeight() / 2);
    }

    private static GameScene openLevel(GameActivity activity, String title) {
        for (Sprite s : Start.find(Start.waitFor(activity, LevelsScene.class), Sprite.class))
            if (s.getUserData() instanceof LevelListItemInfo && ((LevelListItemInfo) s.getUserData()).getTitle().equals(title))
                Start.tap(activity, s);
        return Start.waitFor(activity, GameScene.class);
    }

    /** The scene centres of the board's cells, in cell order. */
    private static List<float[]> cells(GameScene scene) {
        List<float[]> out = new ArrayList<>();
        for (Sprite s : Start.find(scene, Sprite.class))
            if (s.getTextureRegion() instanceof TexturePackTextureRegion
                    && ((TexturePackTextureRegion) s.getTextureRegion()).getSource().equals("game-cell.png"))
                out.add(centre(s));
        return out;
    }

    /** Whether a hex stands on that scene point. */
    private static boolean hexAt(GameScene scene, float[] p) {
        for (TiledSprite s : Start.find(scene, TiledSprite.class))
            if (((TexturePackTextureRegion) s.getTiledTextureRegion().getTextureRegion(0)).getSource().equals("game-hex.png")
                    && Math.abs(centre(s)[0] - p[0]) < 1 && Math.abs(centre(s)[1] - p[1]) < 1)
                return true;
        return false;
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
        int from = -1, to = -1;
        for (int i = 0; i < start.size(); i++)
            if (start.get(i) != null && start.get(i).getHexInfo() == null && to < 0)
                to = i;
            else if (start.get(i) != null && start.get(i).getHexInfo() != null && from < 0 && !start.get(i).getHexInfo().isFixed())
                from = i;
        float[] a = cells(game).get(from), b = cells(game).get(to);
        Start.drag(activity, a[0], a[1], b[0], b[1]);

        // Back, Back: the pause screen, then the levels; the board is saved
        Start.back(activity);
        Start.back(activity);
        Start.waitFor(activity, LevelsScene.class);
        String saved = saves.getState("1-2").state;

        // opened again: the hex stands where it was left, and the saved state is taken
        game = openLevel(activity, "1-2");
        assertNull(game.getChildScene());
        assertTrue(hexAt(game, b));
        assertFalse(hexAt(game, a));
        assertNull(saves.getState("1-2"));

        // the activity stops mid-way: the same board is saved
        controller.pause().stop();
        assertEquals(saved, saves.getState("1-2").state);
    }
}
