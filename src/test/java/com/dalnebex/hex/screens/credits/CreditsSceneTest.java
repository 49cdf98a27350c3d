/*
 * One test walks from settings to the credits screen by tapping the "Credits" text and checks the
 * section texts. Tapping the contact address must start a chooser that wraps an ACTION_SENDTO
 * mailto intent with a subject. The back sprite then returns to settings.
 */
package com.dalnebex.hex.screens.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalnebex.hex.Start;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.settings.SettingsScene;

import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditsSceneTest {

    @Test
    public void creditsFromSettingsMailLineStartsAMailChooserAndBackReturns() {
        GameActivity activity = Start.launch().get();
        Start.tap(activity, Start.sprite(activity.getEngine().getScene(), "main-settings.png"));
        SettingsScene settings = Start.waitFor(activity, SettingsScene.class);
        // contentEquals compares the literal with the Text's CharSequence without building a
        // String.
        for (Text text : Start.find(settings, Text.class))
            if ("Credits".contentEquals(text.getText()))
                Start.tap(activity, text);
        CreditsScene credits = Start.waitFor(activity, CreditsScene.class);
        assertTrue(Start.texts(credits).containsAll(java.util.Arrays.asList("Credits", "Programming", "Art",
                "Music", "Special thanks", "Contact us", "support@studio.example")));

        for (Text text : Start.find(credits, Text.class))
            if ("support@studio.example".contentEquals(text.getText())) {
                Start.tap(activity, text);
                break;
            }
        // The chooser is the started activity, and its EXTRA_INTENT holds the actual mail intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Choose an email app", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // For a mailto URI, the scheme-specific part is the address itself.
        assertEquals("support@studio.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Game feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The credits back sprite, not the system back, is used to return.
        Start.tap(activity, Start.sprite(credits, "common-back-btn.png"));
        Start.waitFor(activity, SettingsScene.class);
    }
}
