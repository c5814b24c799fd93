package cynelia.com.occasio.utils;

import android.net.Uri;

import cynelia.com.occasio.logging.Logger;

/**
 * Handles the data URI the app is opened with, e.g. a deep link: it goes into the breadcrumb trail
 * of the logger, so later reports show where the user came from. The deep link itself is handed
 * to the script's didOpenDeepLink by MainActivity.
 */
public final class UriHandler {
    private UriHandler() {

    }

    /**
     * A null URI is an ordinary launch and is not recorded.
     */
    public static void handle(Uri uri) {
        if (uri != null) {
            Logger.leaveBreadcrumb("Opened with " + uri);
        }
    }
}
