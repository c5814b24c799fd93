package cynelia.com.occasio.notification.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.notification.Notification;
import cynelia.com.occasio.notification.NotificationExtras;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Local notifications asked for by scripts. Each waits for its time in AlarmManager; the alarm
 * reaches AlarmReceiver, which shows it. A notification scheduled under a name in use replaces
 * the earlier one.
 */
public final class NotificationScheduler {
    static final String EXTRA_NAME = NotificationScheduler.class.getName() + ".EXTRA_NAME";

    private static NotificationScheduler instance;

    private final Map<String, ScheduledNotification> scheduled = new LinkedHashMap<>();

    private NotificationScheduler() {
    }

    public static synchronized NotificationScheduler getInstance() {
        if (instance == null) {
            instance = new NotificationScheduler();
        }
        return instance;
    }

    /**
     * One without a date, or with a date already past, is shown at once.
     */
    public synchronized void schedule(ScheduledNotification notification) {
        cancel(notification.getName());
        if (notification.getDate() == null || notification.getDate().getTime() <= System.currentTimeMillis()) {
            notification.show();
            return;
        }
        final Context context = BaseOccasioApplication.getContext();
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        scheduled.put(notification.getName(), notification);
        alarmManager.set(AlarmManager.RTC_WAKEUP, notification.getDate().getTime(), createPendingIntent(context, notification.getName(), notification));
    }

    public synchronized void cancel(String name) {
        if (name == null) {
            return;
        }
        scheduled.remove(name);
        final Context context = BaseOccasioApplication.getContext();
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final PendingIntent pendingIntent = createPendingIntent(context, name, null);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    public synchronized Collection<ScheduledNotification> getScheduledNotifications() {
        return new ArrayList<>(scheduled.values());
    }

    private synchronized void onFired(String name) {
        scheduled.remove(name);
    }

    /**
     * One alarm per name: the request code and the data both come from the name.
     */
    private static PendingIntent createPendingIntent(Context context, String name, Notification notification) {
        final Intent intent = new Intent(context, AlarmReceiver.class)
                .setAction(EXTRA_NAME + "." + name)
                .putExtra(EXTRA_NAME, name);
        if (notification != null) {
            intent.putExtra(NotificationExtras.EXTRA_NOTIFICATION, notification);
        }
        return PendingIntent.getBroadcast(context, name.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Shows a scheduled notification when its alarm goes off (declared in the manifest).
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.setExtrasClassLoader(Notification.class.getClassLoader());
            final Notification notification = intent.getParcelableExtra(NotificationExtras.EXTRA_NOTIFICATION);
            getInstance().onFired(intent.getStringExtra(EXTRA_NAME));
            if (notification != null) {
                notification.show();
            }
        }
    }
}
