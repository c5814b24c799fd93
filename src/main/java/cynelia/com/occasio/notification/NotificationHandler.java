/*
 * A single shared queue that hands opened notifications to the registered MainActivity.
 * handleNotification adds a notification and tries to run the queue, and registerActivity swaps in
 * the new activity and runs whatever is waiting. The activity is held only weakly, so the queue
 * does not keep a destroyed activity alive.
 */
package cynelia.com.occasio.notification;

import cynelia.com.occasio.ui.MainActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs opened notifications in the current MainActivity. A notification opened before any
 * activity has registered waits until one does.
 */
public final class NotificationHandler {
    private static NotificationHandler instance;

    /**
     * Notifications are run in the order they arrived.
     */
    private final List<Notification> pending = new ArrayList<>();
    private WeakReference<MainActivity> activity = new WeakReference<>(null);

    private NotificationHandler() {
    }

    public static synchronized NotificationHandler getInstance() {
        if (instance == null) {
            instance = new NotificationHandler();
        }
        return instance;
    }

    public void handleNotification(Notification notification) {
        if (notification == null) {
            return;
        }
        pending.add(notification);
        runPending();
    }

    public void registerActivity(MainActivity mainActivity) {
        activity = new WeakReference<>(mainActivity);
        runPending();
    }

    private void runPending() {
        final MainActivity mainActivity = activity.get();
        // With no live activity, or one that is finishing, everything stays queued until the next
        // registerActivity.
        if (mainActivity == null || mainActivity.isFinishing()) {
            return;
        }
        // The list is copied and cleared first, so a run that calls handleNotification again adds
        // to a fresh list instead of changing the one being looped over.
        final List<Notification> toRun = new ArrayList<>(pending);
        pending.clear();
        for (Notification notification : toRun) {
            notification.run(mainActivity);
        }
    }
}
