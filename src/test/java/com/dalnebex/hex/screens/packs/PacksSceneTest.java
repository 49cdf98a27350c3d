/*
 * Drives the app from the main menu into the packs screen with two Basic levels marked done. It
 * then checks the pack captions and counts, and the popup that a locked pack opens. Last, it
 * checks that the open pack leads to its levels list and that Back leads home. The progress is
 * written through the app's prefs before the Play tap, so the counts asserted on the packs screen
 * come from those prefs.
 */
package com.dalnebex.hex.screens.packs;

import static com.dalnebex.hex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.R;
import com.dalnebex.hex.model.level.PacksInfoManager.PackType;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.levels.LevelsScene;
import com.dalnebex.hex.screens.main.MainScene;
import com.dalnebex.hex.screens.popups.BigPopupDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PacksSceneTest {

    @Test
    public void packsShowProgressLockedOneExplainsOpenOneListsLevels() {
        GameActivity activity = launch().get();
        // Two levels are done with different star counts, 3 and 1, yet each counts once, so the
        // Basic caption must read 2/20.
        HexApp.getApp().getProgressPrefs().setLevelCompleted("1-1", 3);
        HexApp.getApp().getProgressPrefs().setLevelCompleted("1-2", 1);
        tap(activity, sprite(activity.getEngine().getScene(), "main-play.png"));
        PacksScene packs = waitFor(activity, PacksScene.class);

        List<String> texts = texts(packs); // Advanced counts 31 of its 32: the boss stays hidden until reached
        assertTrue(texts.toString(), texts.containsAll(List.of(activity.getString(R.string.packs_basic), "2/20",
                activity.getString(R.string.packs_advanced), "0/31")));

        // The locked Advanced pack opens a popup instead of a levels list.
        tap(activity, sprite(packs, "packs-red-pack-locked.png"));
        assertTrue(packs.getChildScene() instanceof BigPopupDialog);
        // The expected description is built from the pack's own unlock rule count and the Basic
        // pack's name, so a changed rule needs no change in this test.
        int rule = PackType.Advanced.getPackInfo().getUnlockRuleLevels();
        assertTrue(texts(packs.getChildScene()).containsAll(List.of(activity.getString(R.string.packs_locked_title),
                activity.getString(R.string.packs_locked_desc, rule, activity.getString(R.string.packs_basic)))));
        sprite(packs.getChildScene(), "packs-blue-pack.png"); // the pack that opens it
        tap(activity, sprite(packs.getChildScene(), "common-dialog-btn.png"));
        assertEquals(null, packs.getChildScene());

        tap(activity, sprite(packs, "packs-blue-pack.png"));
        LevelsScene levels = waitFor(activity, LevelsScene.class);
        // The levels screen title joins the pack name and its count with one space, as in the
        // Basic name followed by " 2/20".
        assertTrue(texts(levels).contains(activity.getString(R.string.packs_basic) + " 2/20"));
        // The first Back returns to packs and the second to the main menu; each waitFor confirms
        // the scene really changed before the next step.
        back(activity);
        waitFor(activity, PacksScene.class);
        back(activity);
        waitFor(activity, MainScene.class);
    }
}
