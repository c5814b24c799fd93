package diagnostics.logging.callback;

import android.util.Log;

import cynelia.com.occasio.logging.OccasioLoggerCallback;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

/**
 * The app's logger. Breadcrumbs are kept as a short trail of the latest steps, and each error or
 * handled exception is written to the Android log with that trail, so a report shows what led to
 * it.
 */
public class AppLogger implements OccasioLoggerCallback {
    private static final String TAG = "AppLogger";

    private static final int MAX_BREADCRUMBS = 50;

    private final Deque<String> mBreadcrumbs = new ArrayDeque<>();

    @Override
    public void init() {
        Log.i(TAG, "Logger started");
    }

    @Override
    public void logError(String message) {
        Log.e(TAG, message + trail());
    }

    @Override
    public void logErrorWithTag(String tag, Map<String, ?> metadata) {
        Log.e(TAG, tag + " " + metadata + trail());
    }

    @Override
    public void logException(Throwable throwable) {
        Log.e(TAG, "Handled exception" + trail(), throwable);
    }

    @Override
    public void leaveBreadcrumb(String message) {
        addBreadcrumb(message);
    }

    @Override
    public void leaveBreadcrumb(String message, Map<String, ?> metadata) {
        addBreadcrumb(metadata == null ? message : message + " " + metadata);
    }

    private synchronized void addBreadcrumb(String breadcrumb) {
        if (mBreadcrumbs.size() == MAX_BREADCRUMBS) {
            mBreadcrumbs.removeFirst();
        }
        mBreadcrumbs.addLast(breadcrumb);
    }

    private synchronized String trail() {
        if (mBreadcrumbs.isEmpty()) {
            return "";
        }
        return "\nBreadcrumbs:\n  " + String.join("\n  ", mBreadcrumbs);
    }
}
