/*
 * Turns a Notification into a system notification that reopens the app when tapped.
 * showNotification makes sure the channel exists on Android 8 and later, puts the notification
 * into an intent for MainActivity, wraps that intent in a PendingIntent, builds the notification
 * and posts it. The notification's id is used both as the PendingIntent request code and as the
 * posted id.
 */
package cynelia.com.occasio.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cynelia.com.occasio.AppStrings;
import cynelia.com.occasio.DrawableIds;
import cynelia.com.occasio.ui.MainActivity;

/**
 * Posts notifications to the system. Tapping one opens MainActivity with the notification in
 * EXTRA_NOTIFICATION, which runs its action.
 */
public final class NotificationExtras {
    /**
     * Prefixed with the class name so it cannot clash with other extras; the activity reads the
     * notification back under the same key.
     */
    public static final String EXTRA_NOTIFICATION = NotificationExtras.class.getName() + ".EXTRA_NOTIFICATION";

    /**
     * Every notification goes through this one channel.
     */
    private static final String CHANNEL_ID = "occasio_notifications";

    private NotificationExtras() {
    }

    /**
     * A notification is posted under its id, so a second one with the same id replaces it.
     */
    public static void showNotification(Context context, Notification notification) {
        final NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not make a second one, so this can run
            // on every call; the channel shows the app's name.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(AppStrings.app_name), NotificationManager.IMPORTANCE_HIGH));
        }

        // SINGLE_TOP sends the intent to an existing MainActivity at the top instead of starting a
        // new one; NEW_TASK is needed because the context may not be an activity.
        final Intent intent = new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_NOTIFICATION, notification);
        // A distinct request code per id keeps the tap intents of different notifications apart;
        // for the same id, FLAG_UPDATE_CURRENT replaces the extras with the newest notification.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, notification.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // BigTextStyle lets a long body expand beyond one line; auto-cancel removes the
        // notification once it is tapped.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(DrawableIds.ic_notification)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getBody()))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        try {
            manager.notify(notification.getId(), builder.build());
        } catch (SecurityException e) {
            // No permission to post notifications: nothing is shown.
        }
    }
}
