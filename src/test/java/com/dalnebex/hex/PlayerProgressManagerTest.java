/*
 * Checks the level-unlock path end to end. The test stores three stars for every Basic level
 * before the one at the Advanced pack's unlock rule. It then plays that level on a small
 * hand-written board with a real drag. Afterwards it expects the unlocked message, one stored
 * star, a completed count equal to the rule, a newly available Basic level and an open Advanced
 * pack.
 */
package com.dalnebex.hex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnebex.hex.model.level.LevelInfo;
import com.dalnebex.hex.model.level.LevelListItemInfo;
import com.dalnebex.hex.model.level.PacksInfoManager.PackType;
import com.dalnebex.hex.model.level.StartGameInfo;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.utils.prefs.ProgressPrefs;
import com.google.gson.GsonBuilder;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.texturepack.TexturePackTextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PlayerProgressManagerTest {

    @Test
    public void finishingTheLevelAtTheRuleStoresItsStarsAndOpensTheNextLevelAndPack() {
        GameActivity activity = Start.launch().get();
        PlayerProgressManager player = HexGameManager.instance().getPlayer();
        ProgressPrefs prefs = HexApp.getApp().getProgressPrefs();
        // The list must be loaded before PackType.Basic.getLevels is read, and reloaded after the
        // prefs change so the pack lock and available levels reflect the new stars.
        player.loadLevelsList(activity);
        // With a rule of r, indices 0..r-2 get stars below, so completing index r-1 brings the
        // count to exactly r.
        int rule = PackType.Advanced.getPackInfo().getUnlockRuleLevels();
        for (int i = 0; i < rule - 1; i++)
            prefs.setLevelCompleted(PackType.Basic.getLevels().get(i).getTitle(), 3);
        player.reloadLevelsList(activity);
        List<LevelListItemInfo> basic = PackType.Basic.getLevels();
        assertTrue(PackType.Advanced.isPackLocked());
        assertFalse(player.getAvaliableLevelTitles(PackType.Basic).contains(basic.get(rule + 1).getTitle()));

        // The level at the rule, on a board one drag from done (no star limit met: 1 star).
        LevelInfo level = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(
                "{'side':2,'startCellsInfo':[{},{},{'hexInfo':{'fixed':true,'lineColors':{'Top':'Red'}}},{},"
                        + "{'hexInfo':{'lineColors':{'Bottom':'Red'}}},{},{}],'solutionCellsInfo':[]}", LevelInfo.class);
        // For example, with a rule of 10, nine levels are already done and this is the tenth, at
        // index 9.
        LevelListItemInfo item = basic.get(rule - 1);
        level.setFileName(item.getFileName());
        StartGameInfo info = new StartGameInfo(item).setLevelInfo(level);
        // The scene switch is posted to the engine's update thread, and waitFor then lets that
        // thread run until the GameScene is current.
        activity.runOnUpdateThread(() -> HexGameManager.instance().runScene(HexGameManager.SceneType.GameScene, activity, info));
        GameScene scene = Start.waitFor(activity, GameScene.class);
        if (scene.getChildScene() != null) // a tutorial, which a touch closes
            Start.touch(activity, 1, 1, TouchEvent.ACTION_DOWN);
        // Cells are found by the sheet region they draw, in tree order. The drag from cell 4 to
        // cell 3 relies on the cells being added in board index order.
        List<Sprite> cells = Start.find(scene, Sprite.class).stream().filter(s -> s.getTextureRegion() instanceof TexturePackTextureRegion
                && ((TexturePackTextureRegion) s.getTextureRegion()).getSource().equals("game-cell.png")).collect(Collectors.toList());
        Start.drag(activity, cells.get(4).getX(), cells.get(4).getY(), cells.get(3).getX(), cells.get(3).getY());

        String unlocked = activity.getString(R.string.packs_unlocked_title);
        // Up to 60 settle rounds, each 100 ms on the looper clock plus a few engine updates, give
        // the win sequence time to show the message.
        for (int i = 0; i < 60 && !Start.texts(scene).contains(unlocked); i++)
            Start.settle(activity);
        assertTrue(Start.texts(scene).contains(unlocked));
        // isLevelCompleted returns the stored star count, so this compares stars, not a flag.
        assertEquals(1, prefs.isLevelCompleted(item.getTitle()));
        assertEquals(rule, player.getCompletedLevelsCount(PackType.Basic));
        assertTrue(player.getAvaliableLevelTitles(PackType.Basic).contains(basic.get(rule + 1).getTitle()));
        assertFalse(PackType.Advanced.isPackLocked());
    }
}
