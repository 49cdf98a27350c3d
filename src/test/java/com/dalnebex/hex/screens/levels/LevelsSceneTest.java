/*
 * Checks the blue pack's level list with 1-1 solved at 3 stars and 1-2 at 2 stars. Only 1-1..1-4
 * should carry level data, and the other cells should be locked. A tap on a locked cell must
 * change nothing, a drag must scroll the list, and a tap on an open cell must start that level.
 */
package com.dalnebex.hex.screens.levels;

import static com.dalnebex.hex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.model.level.LevelListItemInfo;
import com.dalnebex.hex.model.level.PacksInfoManager.PackType;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.screens.packs.PacksScene;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelsSceneTest {

    @Test
    public void solvedAndTwoNextLevelsOpenTheRestLockedDragScrollsTapStarts() {
        GameActivity activity = launch().get();
        HexApp.getApp().getProgressPrefs().setLevelCompleted("1-1", 3);
        HexApp.getApp().getProgressPrefs().setLevelCompleted("1-2", 2);
        tap(activity, sprite(activity.getEngine().getScene(), "main-play.png"));
        tap(activity, sprite(waitFor(activity, PacksScene.class), "packs-blue-pack.png"));
        LevelsScene scene = waitFor(activity, LevelsScene.class);

        List<Sprite> cells = sprites(scene, "game-cell.png");
        List<String> open = new ArrayList<>();
        // Locked cells have no user data, so only the open titles are collected.
        for (Sprite cell : cells)
            if (cell.getUserData() != null)
                open.add(((LevelListItemInfo) cell.getUserData()).getTitle());
        assertEquals(List.of("1-1", "1-2", "1-3", "1-4"), open);
        // Each cell outside the four open ones shows a lock.
        assertEquals(PackType.Basic.getLevels().size() - 4, sprites(scene, "levels-lock.png").size());
        // One hex sprite is expected for each of the two solved levels.
        assertEquals(2, sprites(scene, "game-hex.png").size());
        assertTrue(texts(scene).containsAll(List.of("1", "2", "3", "4")));

        // Index 4 is the fifth cell, the first locked one.
        tap(activity, cells.get(4)); // locked
        assertSame(scene, activity.getEngine().getScene());

        IEntity list = cells.get(0).getParent();
        float y = list.getY();
        // A 150 px downward drag must raise the list's y.
        drag(activity, 5, 100, 5, 250);
        assertTrue(list.getY() > y);

        back(activity);
        tap(activity, sprite(waitFor(activity, PacksScene.class), "packs-blue-pack.png"));
        // The cells are fetched again from the newly shown levels scene. Index 2 is 1-3.
        tap(activity, sprites(waitFor(activity, LevelsScene.class), "game-cell.png").get(2));
        assertEquals("1-3", waitFor(activity, GameScene.class).getLevelStartInfo().getLevelTitle());
    }
}
