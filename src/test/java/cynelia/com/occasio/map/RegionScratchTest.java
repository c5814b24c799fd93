package cynelia.com.occasio.map;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import cynelia.com.occasio.io.types.data.individual.BeaconSet;
import cynelia.com.occasio.notification.Notification;
import cynelia.com.occasio.notification.NotificationExtras;
import cynelia.com.occasio.region.beacon.manager.Beacon;
import cynelia.com.occasio.region.beacon.manager.BeaconManager;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.util.*;
import java.time.Duration;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)

public class RegionScratchTest {
    @Test
    public void beacons() throws Exception {
        final List<String> events = new ArrayList<>();
        BeaconManager.BeaconObserver obs = new BeaconManager.BeaconObserver() {
            public void beaconDidAppear(Beacon b) { events.add("appear " + b); }
            public void beaconDidDisappear(Beacon b, long t, long d, int rssi) { events.add("disappear " + b + " d=" + d + " max=" + rssi); }
            public Set<BeaconFilter> getBeaconFilters(IUpdatables u) { return Collections.<BeaconFilter>singleton(new BeaconSet("A0A1A2A3-A4A5-A6A7-A8A9-AAABACADAEAF", -1, -1)); }
        };
        BeaconManager.getInstance().addObserver(obs, -80);
        System.out.println("FILTERS " + BeaconManager.getInstance().getFilters());
        BeaconManager.getInstance().handleBeacon(new Beacon("A0A1A2A3-A4A5-A6A7-A8A9-AAABACADAEAF", 5, 258, -60));
        BeaconManager.getInstance().handleBeacon(new Beacon("A0A1A2A3-A4A5-A6A7-A8A9-AAABACADAEAF", 5, 258, -50));
        BeaconManager.getInstance().handleBeacon(new Beacon("FFFFFFFF-A4A5-A6A7-A8A9-AAABACADAEAF", 5, 258, -50));
        ShadowLooper.idleMainLooper(40, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("EVENTS " + events);
        assertEquals(2, events.size());
    }

    @Test
    public void notificationShown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Notification n = new Notification(new org.json.JSONObject("{\"id\":7,\"alert\":{\"title\":\"Hi\",\"body\":\"Body\"},\"action_type\":\"message\",\"action\":{\"content\":\"<p>x</p>\"}}"));
        n.show();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("POSTED " + Shadows.shadowOf(nm).getAllNotifications().size());
    }
}
