/*
 * Two activity-lifecycle tests. After launch, the main menu must have its play and settings
 * sprites registered as touch areas. Stopping the activity schedules an alarm with the
 * notification action; after a restart that alarm is gone, and with notifications turned off a
 * later stop schedules none.
 */
package com.dalnebex.hex.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.Start;
import com.dalnebex.hex.screens.main.MainScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void startShowsTheMainMenuWithPlayAndSettings() {
        GameActivity activity = Start.launch().get();
        MainScene scene = activity.getCurrentScene(MainScene.class);
        assertNotNull(scene);
        assertTrue(scene.getTouchAreas().contains(Start.sprite(scene, "main-play.png")));
        assertTrue(scene.getTouchAreas().contains(Start.sprite(scene, "main-settings.png")));
    }

    @Test
    public void stopSetsTheComeBackAlarmOnlyWhenNotificationsAreOn() {
        ActivityController<GameActivity> controller = Start.launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) controller.get().getSystemService(Context.ALARM_SERVICE));

        // Notifications are on by default here, so this stop must schedule the come-back alarm.
        controller.pause().stop();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals("com.dalnebex.hex.NOTIFICATION_ALARM", shadowOf(alarm.operation).getSavedIntent().getAction());

        // After restart and resume no alarm remains scheduled.
        controller.restart().resume();
        assertNull(alarms.getNextScheduledAlarm());
        // With the setting off, the next stop must leave the alarm list empty.
        HexApp.getApp().getSettingsPrefs().setNotificationsEnabled(false);
        controller.pause().stop();
        assertNull(alarms.getNextScheduledAlarm());
    }
}
