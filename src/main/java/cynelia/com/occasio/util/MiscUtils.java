/*
 * Provides a random UUID string and a conversion from Retry-After seconds to milliseconds.
 */
package cynelia.com.occasio.util;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class MiscUtils {

    @SuppressWarnings("WeakerAccess")
    public static String newUuid () {
        return UUID.randomUUID().toString();
    }

    /**
     * For example, "5" gives 5000 and null gives 10000. Text that is not an integer throws
     * NumberFormatException.
     */
    public static long parseSecondsToMillis(String retryAfter) {
        return TimeUnit.SECONDS.toMillis(retryAfter != null ? Integer.parseInt(retryAfter) : 10);
    }

}
