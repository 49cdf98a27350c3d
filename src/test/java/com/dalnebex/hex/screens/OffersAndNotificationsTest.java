/*
 * Tests for offers, promo codes, the come-back notification, notification intents that arrive
 * while the game runs, the progress content provider and Play Games sign-in. Offers are redeemed
 * through Batch.Unlock.redeemAutomaticOfferForTest, and sign-in is steered by the static
 * GoogleApiClient.nextConnectionResult, which the last test resets to null. Several expectations
 * rest on a fresh launch holding four hints: 4 + 5 after the offer, and 4 after a refused code.
 */
package com.dalnebex.hex.screens;

import static com.dalnebex.hex.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.batch.android.Batch;
import com.batch.android.Feature;
import com.batch.android.Offer;
import com.batch.android.Resource;
import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.NotificationReceiver;
import com.dalnebex.hex.R;
import com.dalnebex.hex.config.payments.HintsAndStoreTest;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.screens.main.MainScene;
import com.dalnebex.hex.screens.packs.PacksScene;
import com.dalnebex.hex.screens.settings.SettingsScene;
import com.dalnebex.hex.utils.prefs.ProgressPrefs;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class OffersAndNotificationsTest {

    @Test
    public void automaticOffersGrantHintsUnlimitedAndNoAdsAndAppGratisShowsItsPopup() {
        GameActivity activity = launch().get();
        ProgressPrefs progress = HexApp.getApp().getProgressPrefs();
        // A promo offer with a resource of 5 hints adds to the starting 4, giving 9.
        Batch.Unlock.redeemAutomaticOfferForTest(new Offer("google_promo", null,
                Collections.singletonList(new Resource("com.dalnebex.hex.bastion.hints", 5))));
        assertEquals(4 + 5, progress.getHintsCount());

        // The AppGratis offer carries two features, no ads and unlimited hints, and no resources.
        Batch.Unlock.redeemAutomaticOfferForTest(new Offer("google_appgratis2015", Arrays.asList(
                new Feature("com.dalnebex.hex.bastion.no_ads"), new Feature("com.dalnebex.hex.bastion.unlimited_hints")), null));
        assertTrue(HexApp.getApp().getAdPrefs().isNoAdsEnabled());
        assertTrue(progress.isHintsUnlimited());

        // the AppGratis popup shows when the main menu opens again
        tap(activity, sprite(activity.getEngine().getScene(), "main-settings.png"));
        waitFor(activity, SettingsScene.class);
        back(activity);
        MainScene main = waitFor(activity, MainScene.class);
        assertTrue(texts(main).contains(activity.getString(R.string.util_appgratis)));
    }

    @Test
    public void aPromoCodeIsRefusedWithTheCodeErrorPopup() {
        GameActivity activity = launch().get();
        tap(activity, sprite(activity.getEngine().getScene(), "main-settings.png"));
        SettingsScene settings = waitFor(activity, SettingsScene.class);
        // The redeem-code text is tapped once; break stops after the first match.
        for (Text text : find(settings, Text.class))
            if (text.getText().toString().equals(activity.getString(R.string.settings_redeemCode))) {
                tap(activity, text);
                break;
            }
        // The tap opens an AlertDialog whose view is the EditText for the code.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("HEX-CODE");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(activity);
        assertTrue(texts(settings).contains(activity.getString(R.string.settings_codeError)));
        // A refused code leaves the count at 4.
        assertEquals(4, HexApp.getApp().getProgressPrefs().getHintsCount());
    }

    @Test
    public void comeBackNotificationShowsItsTextAndOpeningItAddsHintsOnce() {
        ActivityController<GameActivity> first = launch();
        ProgressPrefs progress = HexApp.getApp().getProgressPrefs();
        // One hint to start: the notification offers 2, so opening it should give 3.
        progress.setHintsCount(1);
        first.pause().stop();
        AlarmManager alarms = (AlarmManager) first.get().getSystemService(Context.ALARM_SERVICE);
        try {
            // The alarm's PendingIntent is fired directly, and send's checked CanceledException is
            // turned into a test failure.
            shadowOf(alarms).getNextScheduledAlarm().operation.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        // Idling the main looper lets the receiver run and post the notification.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) first.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(NotificationReceiver.NOTIFICATION_ID);
        assertEquals(R.layout.view_notification, notification.contentView.getLayoutId());
        // The custom layout is inflated to read its text. The first line must be one of the
        // notification strings and the second the hints line for 2.
        String text = ((TextView) notification.contentView.apply(first.get(), null)
                .findViewById(R.id.notification_text)).getText().toString();
        String[] lines = text.split("\n");
        assertTrue(Arrays.asList(first.get().getResources().getStringArray(R.array.common_notifications)).contains(lines[0]));
        assertEquals(first.get().getString(R.string.common_notification_hints, 2), lines[1]);

        // opened after the game was closed: onStart adds the hints, a later start does not
        first.destroy();
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityController<GameActivity> second = Robolectric.buildActivity(GameActivity.class, open).setup();
        assertEquals(3, progress.getHintsCount());
        // A further stop and start must not add hints again, so the count stays 3 and the
        // notification is cleared.
        second.pause().stop().restart().start().resume();
        assertEquals(3, progress.getHintsCount());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        second.pause().stop().destroy();
    }

    @Test
    public void aNotificationOpenedWhileTheGameRunsUpdatesTheStoreAndGameCounters() {
        ActivityController<GameActivity> controller = launch();
        GameActivity activity = controller.get();
        HexApp.getApp().getProgressPrefs().setHintsCount(1);
        // A Supplier builds a fresh intent with both notification extras each time it is sent.
        Supplier<Intent> open = () -> new Intent(activity, GameActivity.class)
                .putExtra(GameActivity.NOTIFICATION_KEY, true).putExtra(GameActivity.ADD_HINTS_NOTIFICATION_KEY, true);
        tap(activity, sprite(activity.getEngine().getScene(), "main-play.png"));
        PacksScene packs = waitFor(activity, PacksScene.class);
        tap(activity, sprite(packs, "common-store.png"));
        // Delivered while the store is open, the intent raises hints from 1 to 3, and the store
        // text shows 3.
        controller.newIntent(open.get());
        assertTrue(texts(packs.getChildScene()).contains("3"));
        back(activity);
        back(activity);

        // The same intent during a level adds 2 more (3 to 5), and the game shows both the new
        // count and "+2".
        GameScene game = HintsAndStoreTest.openLevel(activity, "1-2");
        controller.newIntent(open.get());
        assertEquals(5, HexApp.getApp().getProgressPrefs().getHintsCount());
        assertTrue(texts(game).contains("5"));
        assertTrue(texts(game).contains("+2"));
    }

    @Test
    public void progressProviderAnswersWithNoAdsHintsCompletedLevelsAndSavedGames() {
        GameActivity activity = launch().get();
        ProgressPrefs progress = HexApp.getApp().getProgressPrefs();
        progress.setHintsCount(7);
        progress.setLevelCompleted("1-3", 2);
        progress.setLevelCompleted("2-5", 1);
        HexApp.getApp().getAdPrefs().setNoAdsEnabled(true);
        // One saved board, for file "1-4" with state "[]", should appear as a three-row list
        // entry.
        HexApp.getApp().getSaveStateUtils().addState("1-4", "[]");

        Map<String, String> rows = new HashMap<>();
        // The provider is queried with no projection or selection; each row holds a key in column
        // 0 and a value in column 1, and the try block closes the cursor.
        try (Cursor cursor = activity.getContentResolver().query(Uri.parse("content://com.dalnebex.hex.progress"),
                null, null, null, null)) {
            while (cursor.moveToNext())
                rows.put(cursor.getString(0), cursor.getString(1));
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("no_ads", "true");
        expected.put("hints", "7");
        expected.put("level_completed_1-3", "true");
        expected.put("level_completed_2-5", "true");
        expected.put("state_list_size", "1");
        expected.put("state_list_file_0", "1-4");
        expected.put("state_list_state_0", "[]");
        // The maps must be equal, so no extra rows may appear. Levels finished with 2 or 1 stars
        // both report "true".
        assertEquals(expected, rows);
    }

    @Test
    public void playGamesSignInIsAskedAtStartAndACancelIsRemembered() {
        // This PendingIntent stands as the sign-in resolution inside the SIGN_IN_REQUIRED result.
        PendingIntent signIn = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
        ConnectionResult signInRequired = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn);
        GoogleApiClient.nextConnectionResult = signInRequired;
        GameActivity activity = launch().get();
        // The sign-in request is expected to use request code 1000.
        assertEquals(1000, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // Cancelling that request must be stored as the GPGS no-login flag.
        shadowOf(activity).callOnActivityResult(1000, Activity.RESULT_CANCELED, null);
        assertTrue(HexApp.getApp().getSocialPrefs().getGPGSNoLogin());

        GoogleApiClient.nextConnectionResult = signInRequired;
        // With the flag set, a second launch makes no sign-in request, and the queued result is
        // still unconsumed because no connect took it.
        GameActivity again = launch().get();
        assertNull(shadowOf(again).getLastIntentSenderRequest());
        assertNotNull("no connect was made", GoogleApiClient.nextConnectionResult);
        // The static result is cleared so it cannot reach later tests.
        GoogleApiClient.nextConnectionResult = null;
    }
}
