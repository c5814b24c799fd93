package cynelia.com.occasio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ISO 8601 timestamps in UTC, e.g. "2024-05-01T09:30:00.000Z", as the API and timestamps use.
 * Parsing also takes other offsets and times without milliseconds.
 */
public final class CalendarSerializer {
    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    private static final String[] PARSE_FORMATS = {FORMAT, "yyyy-MM-dd'T'HH:mm:ssXXX"};

    private static CalendarSerializer instance;

    public static synchronized CalendarSerializer getInstance() {
        if (instance == null) {
            instance = new CalendarSerializer();
        }
        return instance;
    }

    private CalendarSerializer() {

    }

    private static SimpleDateFormat create(String pattern) {
        // A new formatter per call, since SimpleDateFormat is not thread safe.
        final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    public String serialize(Calendar calendar) {
        return format(calendar.getTime());
    }

    public String format(Date date) {
        return create(FORMAT).format(date);
    }

    public Date parse(String text) throws ParseException {
        ParseException failure = null;
        for (String pattern : PARSE_FORMATS) {
            try {
                return create(pattern).parse(text);
            } catch (ParseException e) {
                failure = e;
            }
        }
        throw failure;
    }
}
