/*
 * Exercises the settings screen reached from the main menu: the notifications switch, the
 * redeem-code flow through an Android alert dialog, the restore-purchases popup and the two-step
 * reset confirmation. Each test opens the screen through openSettings, which also sets the
 * activity field the helpers use. Popups are found and pressed by their visible text. waitForText
 * pumps the main looper and the engine until an answer that arrives later is on screen. Each check
 * pairs what is shown with the prefs behind it: hints count, the no-ads flag and level progress.
 */
package com.dalnebex.hex.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.Start;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.main.MainScene;
import com.dalnebex.hex.screens.packs.PacksScene;
import com.dalnebex.hex.utils.prefs.ProgressPrefs;

import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsSceneTest {

    private GameActivity activity;

    /**
     * Must run first in each test, since it launches the activity that tapText and waitForText
     * read.
     */
    private SettingsScene openSettings() {
        activity = Start.launch().get();
        Start.tap(activity, Start.sprite(activity.getEngine().getScene(), "main-settings.png"));
        return Start.waitFor(activity, SettingsScene.class);
    }

    /** A tap on the button under a shown label (the labels are not touch areas). */
    private void tapText(String label) {
        // The search starts at the engine's root scene and skips hidden texts, so a label such as
        // OK or Cancel that also exists on a hidden popup is not picked.
        for (Text text : Start.find(activity.getEngine().getScene(), Text.class))
            if (text.isVisible() && label.contentEquals(text.getText())) {
                Start.tap(activity, text);
                return;
            }
        throw new AssertionError("no " + label + " in " + Start.texts(activity.getEngine().getScene()));
    }

    /** Lets the main looper and the engine run until the scene shows that text. */
    private void waitForText(String text) {
        // At most 100 settle rounds; if the text never comes, the assertion after the loop prints
        // every text that was shown.
        for (int i = 0; i < 100 && !Start.texts(activity.getEngine().getScene()).contains(text); i++)
            Start.settle(activity);
        assertTrue(Start.texts(activity.getEngine().getScene()).toString(),
                Start.texts(activity.getEngine().getScene()).contains(text));
    }

    @Test
    public void notificationsSwitchFlipsItsPref() {
        SettingsScene scene = openSettings();
        assertTrue(HexApp.getApp().getSettingsPrefs().isNotificationsEnabled());
        Start.tap(activity, Start.sprite(scene, "switch-slot.png"));
        assertFalse(HexApp.getApp().getSettingsPrefs().isNotificationsEnabled());
        Start.tap(activity, Start.sprite(scene, "switch-slot.png"));
        assertTrue(HexApp.getApp().getSettingsPrefs().isNotificationsEnabled());
        Start.back(activity);
        Start.waitFor(activity, MainScene.class);
    }

    @Test
    public void redeemCodeIsRefusedAndGrantsNothing() {
        SettingsScene scene = openSettings();
        ProgressPrefs progress = HexApp.getApp().getProgressPrefs();
        // Read before the redeem, so the check below shows that the refused code changed nothing.
        int hints = progress.getHintsCount();

        tapText("Redeem code");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enter the code", shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText("GIFT2015");
        // The refusal comes back later on the main looper, hence the wait for its message rather
        // than an immediate assert.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForText("This code is not valid.");

        assertEquals(hints, progress.getHintsCount());
        assertFalse(HexApp.getApp().getAdPrefs().isNoAdsEnabled());
        tapText("OK");
        assertNull(scene.getChildScene());
    }

    @Test
    public void restorePurchasesShowsItsPopup() {
        openSettings();
        int hints = HexApp.getApp().getProgressPrefs().getHintsCount();
        // With nothing owned, the restore shows its message yet changes neither the hints count
        // nor the no-ads flag.
        tapText("Restore purchases");
        waitForText("Your purchases have been restored.");
        assertEquals(hints, HexApp.getApp().getProgressPrefs().getHintsCount());
        assertFalse(HexApp.getApp().getAdPrefs().isNoAdsEnabled());
    }

    @Test
    public void resetAsksTwiceAndClearsTheLevelsProgressUnlessCancelled() {
        openSettings();
        ProgressPrefs progress = HexApp.getApp().getProgressPrefs();
        // Builds progress in each kind of store the reset touches: stars on 1-1 to 1-12, a visible
        // and a completed level in the second pack, hints used and left, and a saved board for
        // 1-13.
        for (int i = 1; i <= 12; i++)
            progress.setLevelCompleted("1-" + i, 3);
        progress.setLevelVisible("2-20");
        progress.setGameCompleted("2-32");
        progress.setHintsUsed(3);
        progress.setHintsCount(1);
        HexApp.getApp().getSaveStateUtils().addState("1-13", "[]");

        tapText("Reset game");
        // Both confirmation steps must be passed. A Cancel at either step shows the not-reset
        // message and leaves the stars and hints used as they were.
        waitForText("Reset the game? All your progress will be lost.");
        tapText("Cancel");
        waitForText("The game was not reset.");
        tapText("OK");
        tapText("Reset game");
        tapText("OK");
        waitForText("Are you sure? This can't be undone.");
        tapText("Cancel");
        waitForText("The game was not reset.");
        tapText("OK");
        assertEquals(3, progress.isLevelCompleted("1-12"));
        assertEquals(3, progress.getHintsUsed());

        tapText("Reset game");
        tapText("OK");
        tapText("OK");
        waitForText("The game has been reset.");
        tapText("OK");
        // isLevelCompleted returns a star count, so a sum of 0 means both levels lost their stars.
        assertEquals(0, progress.isLevelCompleted("1-1") + progress.isLevelCompleted("1-12"));
        assertFalse(progress.isLevelVisible("2-20") || progress.isGameCompleted("2-32"));
        assertEquals(0, progress.getHintsUsed());
        assertEquals(HexApp.getApp().getConfigurator().getHintsSettings().startHints, progress.getHintsCount());
        // The saved board for 1-13 is still there after the reset.
        assertEquals("[]", HexApp.getApp().getSaveStateUtils().getState("1-13").state);

        Start.back(activity);
        Start.tap(activity, Start.sprite(Start.waitFor(activity, MainScene.class), "main-play.png"));
        // With the progress gone, the Basic pack reads 0/20 again.
        assertTrue(Start.texts(Start.waitFor(activity, PacksScene.class)).contains("0/20"));
    }
}
