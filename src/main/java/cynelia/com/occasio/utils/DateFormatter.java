/*
 * Formats calendars as RFC 1123 dates in GMT through a lazily created singleton, building a new
 * formatter on each call.
 */
package cynelia.com.occasio.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * HTTP date form (RFC 1123) for the time headers of pings, e.g. "Wed, 01 May 2024 09:30:00 GMT".
 */
public final class DateFormatter {
    private static DateFormatter instance;

    public static synchronized DateFormatter getInstance() {
        if (instance == null) {
            instance = new DateFormatter();
        }
        return instance;
    }

    private DateFormatter() {

    }

    public String format(Calendar calendar) {
        // Locale.US keeps day and month names in English whatever the device language, and the GMT
        // zone set next makes the literal GMT suffix true.
        final SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(calendar.getTime());
    }
}
