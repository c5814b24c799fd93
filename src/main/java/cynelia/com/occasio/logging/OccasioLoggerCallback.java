package cynelia.com.occasio.logging;

import java.util.Map;

/**
 * The logger an app supplies through getOccasioLogger. Logger hands every report on to it.
 */
public interface OccasioLoggerCallback {
    void init();

    void logError(String message);

    void logErrorWithTag(String tag, Map<String, ?> metadata);

    void logException(Throwable throwable);

    void leaveBreadcrumb(String message);

    void leaveBreadcrumb(String message, Map<String, ?> metadata);
}
