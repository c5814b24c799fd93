package cynelia.com.occasio.logging;

import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;

import java.util.Collections;
import java.util.Map;

/**
 * Static entry for errors and breadcrumbs. Each report goes to the Android log and on to the
 * application's OccasioLoggerCallback, once the application is there.
 */
public final class Logger {
    private static final String TAG = "Occasio";

    private Logger() {

    }

    /**
     * Null before the application is created, e.g. in code run outside an app.
     */
    private static OccasioLoggerCallback getCallback() {
        try {
            return BaseOccasioApplication.getContext().getOccasioLogger();
        } catch (RuntimeException notCreated) {
            return null;
        }
    }

    public static void leaveBreadcrumb(String message) {
        Log.i(TAG, message);

        final OccasioLoggerCallback callback = getCallback();
        if (callback != null) {
            callback.leaveBreadcrumb(message);
        }
    }

    public static void leaveBreadcrumb(String message, Map<String, ?> metadata) {
        Log.i(TAG, message + " " + metadata);

        final OccasioLoggerCallback callback = getCallback();
        if (callback != null) {
            callback.leaveBreadcrumb(message, metadata);
        }
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Handled exception", throwable);

        final OccasioLoggerCallback callback = getCallback();
        if (callback != null) {
            callback.logException(throwable);
        }
    }

    public static void logError(String message) {
        Log.e(TAG, message);

        final OccasioLoggerCallback callback = getCallback();
        if (callback != null) {
            callback.logError(message);
        }
    }

    public static void logErrorWithTag(String tag, String message) {
        Log.e(tag, message);

        final OccasioLoggerCallback callback = getCallback();
        if (callback != null) {
            callback.logErrorWithTag(tag, Collections.singletonMap("message", message));
        }
    }

    /**
     * Debug output stays in the Android log only.
     */
    public static void logDebugWithTag(String tag, String message) {
        Log.d(tag, message);
    }
}
