package cynelia.com.occasio.notification.schedule;

import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.notification.Notification;

import java.util.Date;
import java.util.Map;

/**
 * A notification a script asked to show, now or at its "date", under its "name" (the id when it
 * has none). The script's own value is kept so that listing gives back what was scheduled.
 */
public class ScheduledNotification extends Notification {
    private final Map<String, JavaScriptValue> value;
    private final String name;
    private final Date date;

    public ScheduledNotification(JavaScriptValue value) {
        super(value);
        this.value = value.asMap();
        final String name = JavaScriptUtils.getString(this.value, "name");
        this.name = name != null ? name : String.valueOf(getId());
        this.date = JavaScriptUtils.getDate(this.value, "date");
    }

    public Map<String, JavaScriptValue> getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Null means at once.
     */
    public Date getDate() {
        return date;
    }

    @Override
    public String toString() {
        return "ScheduledNotification " + name + " at " + (date != null ? date : "now") + ": " + getTitle();
    }
}
