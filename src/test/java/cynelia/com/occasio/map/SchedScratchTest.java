package cynelia.com.occasio.map;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.notification.schedule.NotificationScheduler;
import cynelia.com.occasio.notification.schedule.ScheduledNotification;
import cynelia.com.occasio.geofence.Geofence2;
import cynelia.com.occasio.geofence.GeofenceStore;
import cynelia.com.occasio.region.geofence.client.broadcast.BroadcastGeofenceClient;
import com.google.android.gms.location.LocationServices;

import java.util.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)

public class SchedScratchTest {
    @Test
    public void schedule() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, JavaScriptValue> alert = new HashMap<>();
        alert.put("title", JavaScriptValueFactory.create("Later"));
        alert.put("body", JavaScriptValueFactory.create("Body"));
        Map<String, JavaScriptValue> n = new HashMap<>();
        n.put("name", JavaScriptValueFactory.create("n1"));
        n.put("date", JavaScriptValueFactory.create(new Date(System.currentTimeMillis() + 60000)));
        n.put("alert", JavaScriptValueFactory.create(alert));
        ScheduledNotification s = new ScheduledNotification(JavaScriptValueFactory.create(n));
        NotificationScheduler.getInstance().schedule(s);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        System.out.println("SCHEDULED " + s + " list=" + NotificationScheduler.getInstance().getScheduledNotifications().size() + " alarms=" + Shadows.shadowOf(am).getScheduledAlarms().size());
        NotificationScheduler.getInstance().cancel("n1");
        System.out.println("AFTER CANCEL list=" + NotificationScheduler.getInstance().getScheduledNotifications().size() + " alarms=" + Shadows.shadowOf(am).getScheduledAlarms().size());
        n.remove("date");
        NotificationScheduler.getInstance().schedule(new ScheduledNotification(JavaScriptValueFactory.create(n)));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("NOW posted=" + Shadows.shadowOf(nm).getAllNotifications().size());

        BroadcastGeofenceClient client = new BroadcastGeofenceClient(LocationServices.getGeofencingClient(context));
        client.startScan();
        android.util.SparseArray<Geofence2> g = new android.util.SparseArray<>();
        g.put(3, new Geofence2(new org.json.JSONObject("{\"latitude\":51.5,\"longitude\":-0.1,\"radius\":100}")));
        GeofenceStore.getInstance().setGeofences(g);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("GEOFENCE scan done");
    }
}
