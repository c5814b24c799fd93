/*
 * Script interface to the notification scheduler, keyed on the map's "action". "show" schedules
 * the notification value found under "notification", "delete" cancels the one with the given name,
 * and "list" returns every scheduled notification's value as a script array. Only "list" returns
 * anything; a null or unknown action returns null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.util.Log;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.notification.schedule.NotificationScheduler;
import cynelia.com.occasio.notification.schedule.ScheduledNotification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class NotificationBridgeAction extends JavaScriptBridge {

    public static final String TYPE = "notification";
    public static final String TAG = "NotificationBridgeA";

    @Override
    public JavaScriptValue performAction(JavaScriptValue actionValue) {

        Map<String, JavaScriptValue> actionMap = actionValue.asMap();
        String action = JavaScriptUtils.getString(actionMap, "action");

        if (action != null) {
            String name;

            // The switch has no default, so an unrecognised action leaves it and reaches the final
            // return null.
            switch (action) {
                case "show":
                    JavaScriptValue notification = JavaScriptUtils.getJSValue(actionMap, "notification");
                    ScheduledNotification schedule = new ScheduledNotification(notification);
                    NotificationScheduler.getInstance().schedule(schedule);
                    Log.v(TAG, "ScheduledNotification: " + schedule.toString());
                    return null;

                case "delete":
                    // A delete request without a "name" key does nothing and still returns null.
                    if (actionMap != null && actionMap.containsKey("name")) {
                        name = JavaScriptUtils.getString(actionMap, "name");
                        NotificationScheduler.getInstance().cancel(name);
                    }
                    return null;

                case "list":

                    // Each scheduled notification is returned as its stored value; when nothing is
                    // scheduled, the script gets an empty array.
                    Collection<ScheduledNotification> schedules = NotificationScheduler.getInstance().getScheduledNotifications();
                    List<JavaScriptValue> results = new ArrayList<JavaScriptValue>();
                    for (ScheduledNotification scheduledNotification : schedules) {
                        results.add(JavaScriptValueFactory.create(scheduledNotification.getValue()));
                    }

                    return JavaScriptValueFactory.create(results);
            }
        }
        return null;
    }
}
