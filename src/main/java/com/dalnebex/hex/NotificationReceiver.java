/*
 * Shows a reminder notification when its broadcast arrives, unless the player has completed the
 * last level. The text is a random entry from a string array, followed by a hint-bonus line when
 * the player is low on hints. Tapping it opens GameActivity with extras saying the launch came
 * from a notification and whether to add hints. Each notification shown is recorded as a
 * statistics event.
 */
package com.dalnebex.hex;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.utils.StatisticsManager;
import com.dalnebex.hex.utils.prefs.ProgressPrefs;

import java.util.Random;

public class NotificationReceiver extends BroadcastReceiver {
    public static final String NOTIFICATION_ACTION = "com.dalnebex.hex.NOTIFICATION_ALARM";

    /**
     * 48 hours in milliseconds: 48 * 60 * 60 * 1000 = 172,800,000, which fits in an int before
     * widening to long.
     */
    public static final long NOTIFICATION_INTERVAL = 48 * 60 * 60 * 1000;
    /**
     * A fixed id, so each new notification replaces any earlier one still shown.
     */
    public static final int NOTIFICATION_ID = 115;

    @Override
    public void onReceive(Context context, Intent intent) {
        ProgressPrefs prefs = HexApp.getApp().getProgressPrefs();
        if (!prefs.isLastLevelCompleted()) {
            boolean addHints = false;
            // Hints are offered only when the count is below two and hints are not unlimited: a
            // count of 1 gives true, while a count of 2 or unlimited hints gives false.
            if (prefs.getHintsCount() < 2 && !prefs.isHintsUnlimited()) {
                addHints = true;
            }
            StringBuilder notificationText = new StringBuilder();
            String[] notifications = context.getResources().getStringArray(R.array.common_notifications);

            Random rnd = new Random();
            notificationText.append(notifications[rnd.nextInt(notifications.length)]);
            if (addHints) {
                notificationText.append("\n");
                notificationText.append(String.format(context.getString(R.string.common_notification_hints),
                        HexApp.getApp().getConfigurator().getHintsSettings().notificationHints));
            }

            Intent gameIntent = new Intent(context, GameActivity.class);
            gameIntent.putExtra("notification", true);
            gameIntent.putExtra("add_hints", addHints);
            // FLAG_UPDATE_CURRENT with request code 0 makes an existing pending intent take the
            // new extras, so the add_hints value matches the latest notification.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    gameIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.view_notification);

            contentView.setTextViewText(R.id.notification_text, notificationText);

            // The notification is removed from the shade when tapped.
            builder.setAutoCancel(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.drawable.ic_launcher_notif);
            } else {
                builder.setSmallIcon(R.drawable.ic_launcher);
            }

            builder.setContent(contentView);
            builder.setContentIntent(contentIntent);

            NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notifManager.notify(NOTIFICATION_ID, builder.build());

            StatisticsManager.registerEmptyEvent(StatisticsManager.EventCategory.Game, "Notification", "Showed", false);
        }
    }
}
