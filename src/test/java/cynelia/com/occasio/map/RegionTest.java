/*
 * Robolectric tests of region detection: Bluetooth beacon scanning through BeaconManager and the
 * Jellybean scan service, geofences loaded from the server and registered with Play services, and
 * location reports sent by AnalyticsReporter. Each test uses its own LocalApiServer, which is
 * started before the test and stopped after it. Server-side notifications are tied to a beacon or
 * a geofence, and the tests then check the pings the app sends and the notifications it posts.
 * Bluetooth, geofence and location events are injected directly through receivers, shadows and
 * singletons instead of coming from hardware.
 */
package cynelia.com.occasio.map;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.api.backend.LocalApiServer;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.io.types.data.individual.BeaconSet;
import cynelia.com.occasio.region.beacon.client.jellybean.JellybeanBeaconService;
import cynelia.com.occasio.region.beacon.manager.Beacon;
import cynelia.com.occasio.region.beacon.manager.BeaconManager;
import cynelia.com.occasio.region.beacon.receiver.BluetoothStateReceiver;
import cynelia.com.occasio.region.geofence.client.broadcast.BroadcastGeofenceClient;
import cynelia.com.occasio.region.geofence.client.broadcast.BroadcastGeofenceReceiver;
import cynelia.com.occasio.scanning.beacon.client.BeaconClientProvider;
import cynelia.com.occasio.scanning.beacon.client.base.BeaconClient;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.AnalyticsReporter;
import cynelia.com.occasio.utils.LocationManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = RegionTest.App.class)
public class RegionTest {
  public static class App extends TestApp { public App() { super("map-app"); } }

  /**
   * Beacon UUID used for both the server's beacon notification and the observer's filter.
   */
  private static final String UUID = "A0A1A2A3-A4A5-A6A7-A8A9-AAABACADAEAF";
  private LocalApiServer server;

  @Before
  public void startServer() throws Exception {
    server = LocalApiServer.start(0, null);
    APIInstallation.setBaseUrl(server.getBaseUrl());
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * Same shape as a message notification as pushed: an id, an alert with the given title, and HTML
   * content.
   */
  private static JSONObject notification(int id, String title) throws Exception {
    return new JSONObject().put("id", id).put("alert", new JSONObject().put("title", title).put("body", "Body"))
      .put("action_type", "message").put("action", new JSONObject().put("content", "<p>Hi</p>"));
  }

  private static List<String> postedTitles() {
    NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    List<String> titles = new ArrayList<>();
    for (android.app.Notification posted : shadowOf(manager).getAllNotifications()) titles.add(posted.extras.getString(android.app.Notification.EXTRA_TITLE));
    return titles;
  }

  /** An iBeacon advertisement: flags, then Apple's manufacturer data with the uuid, major and minor. */
  private static byte[] advertisement(String uuid, int major, int minor) {
    // Thirty bytes in all: the fixed head, 16 uuid bytes, two each for major and minor, and one
    // final byte.
    byte[] record = new byte[30];
    byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
    System.arraycopy(head, 0, record, 0, head.length);
    String hex = uuid.replace("-", "");
    // Each pair of hex digits becomes one byte, so the uuid must have exactly 32 hex digits once
    // dashes are removed.
    for (int i = 0; i < 16; i++) record[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    // Major and minor are written big-endian; for example 258 becomes 0x01, 0x02.
    record[25] = (byte) (major >> 8);
    record[26] = (byte) major;
    record[27] = (byte) (minor >> 8);
    record[28] = (byte) minor;
    record[29] = (byte) 0xC5;
    return record;
  }

  @Test
  public void scanStartsWithBluetoothAndABeaconAppearsPingsItsEntryShowsTheRegionNotificationAndLeavesAfterTimeout() throws Exception {
    // The server ties notification 41 to this UUID with major 5 and minor 258.
    server.addBeaconNotification(UUID, 5, 258, notification(41, "Welcome"));
    Context context = RuntimeEnvironment.getApplication();
    shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    // Reflection reaches the scanner singleton's private adapter so the test can switch Bluetooth
    // off and on; renaming the field breaks this test.
    Field field = BeaconClient.class.getDeclaredField("bluetoothAdapter");
    field.setAccessible(true);
    BluetoothAdapter adapter = (BluetoothAdapter) field.get(BeaconClientProvider.BeaconScannerHolder.getInstance());
    // Starting disabled lets the test check that a STATE_OFF broadcast starts no service.
    adapter.disable();

    List<String> events = new ArrayList<>();
    BeaconManager.BeaconObserver observer = new BeaconManager.BeaconObserver() {
      public void beaconDidAppear(Beacon beacon) { events.add("appear " + beacon.getMajor() + "." + beacon.getMinor()); }
      public void beaconDidDisappear(Beacon beacon, long time, long duration, int rssi) { events.add("leave " + beacon.getMinor() + " " + rssi); }
      // Beacons of another UUID must not reach this observer, as the events assertion below
      // checks.
      public Set<BeaconFilter> getBeaconFilters(IUpdatables updatables) { return Collections.singleton(new BeaconSet(UUID, -1, -1)); }
    };
    // BeaconManager is a singleton, so the observer is removed in finally to keep it from
    // affecting later tests.
    BeaconManager.getInstance().addObserver(observer, -70);
    try {
      BluetoothStateReceiver receiver = new BluetoothStateReceiver();
      receiver.onReceive(context, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
      assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
      adapter.enable();
      receiver.onReceive(context, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
      Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
      assertEquals(JellybeanBeaconService.class.getName(), started.getComponent().getClassName());
      // Starting the service registers the one LE scan callback that the next line fetches.
      Robolectric.buildService(JellybeanBeaconService.class, started).create().startCommand(0, 1);
      BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();

      scan.onLeScan(null, -60, advertisement(UUID, 5, 258));
      // Minor 259 at -80 is never reported to this observer, though the server still receives a
      // ping for it.
      scan.onLeScan(null, -80, advertisement(UUID, 5, 259));
      scan.onLeScan(null, -50, advertisement("FFFFFFFF-A4A5-A6A7-A8A9-AAABACADAEAF", 5, 258));
      // A second sighting of 258 adds no appear event but raises its strongest signal to -50.
      scan.onLeScan(null, -50, advertisement(UUID, 5, 258));
      // A record too short to be a beacon must be ignored.
      scan.onLeScan(null, -50, new byte[]{0x02, 0x01, 0x06});
      assertEquals(Collections.singletonList("appear 5.258"), events);
      // Two pings, for minors 258 and 259, and a single posted notification, for 258.
      Loop.await(() -> server.getPings().size() == 2 && postedTitles().contains("Welcome"));
      assertEquals(1, postedTitles().size());

      // Thirty-five seconds of looper time pass with no sightings, which is expected to time the
      // beacon out; the leave event carries its last signal, -50.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
      assertEquals(java.util.Arrays.asList("appear 5.258", "leave 258 -50"), events);
      Loop.await(() -> server.getPings().get(0).has("max_rssi") && server.getPings().get(1).has("max_rssi"));
      // Each ping's max_rssi is the strongest signal seen for that minor: -50 for 258, over its
      // -60, and -80 for 259.
      for (JSONObject ping : server.getPings()) assertEquals(ping.getInt("minor") == 258 ? -50 : -80, ping.getInt("max_rssi"));
    } finally {
      BeaconManager.getInstance().removeObserver(observer);
    }
  }

  /** Play services' geofencing, as far as the app talks to it: the requests it is given. */
  private static class Geofencing extends GeofencingClient {
    final List<GeofencingRequest> added = new ArrayList<>();

    Geofencing(Context context) { super(context); }

    /**
     * Requests are kept in call order; the returned task has already succeeded, so any listeners
     * the app attaches run as if registration worked.
     */
    @Override public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
      added.add(request);
      return Tasks.forResult(null);
    }

    @Override public Task<Void> removeGeofences(PendingIntent intent) {
      return Tasks.forResult(null);
    }
  }

  /** What Play services broadcasts when the device enters a registered geofence. */
  private static Intent entered(String requestId) {
    Geofence geofence = new Geofence.Builder().setRequestId(requestId).setCircularRegion(51.5, -0.1, 100)
      .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
    Parcel parcel = Parcel.obtain();
    ((Parcelable) geofence).writeToParcel(parcel, 0);
    // marshall() copies the bytes, so the parcel can be recycled right after.
    ArrayList<byte[]> list = new ArrayList<>(Collections.singletonList(parcel.marshall()));
    parcel.recycle();
    return new Intent().putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
      .putExtra("com.google.android.location.intent.extra.geofence_list", list);
  }

  @Test
  public void serverGeofencesAreRegisteredAndAnEntryPingsAndShowsItsNotification() throws Exception {
    // Two server geofences, with notification 43 tied to geofence 3 only.
    server.addGeofence(3, 51.5, -0.1, 100.4);
    server.addGeofence(4, 51.51, -0.11, 50);
    server.addGeofenceNotification(3, notification(43, "Entered"));
    Geofencing geofencing = new Geofencing(RuntimeEnvironment.getApplication());
    new BroadcastGeofenceClient(geofencing).startScan();
    Loop.await(() -> !geofencing.added.isEmpty());
    // The last request is checked because startScan may register more than once.
    List<Geofence> registered = geofencing.added.get(geofencing.added.size() - 1).getGeofences();
    List<String> ids = new ArrayList<>();
    for (Geofence geofence : registered) ids.add(geofence.getRequestId());
    // Sorted because registration order is not asserted.
    Collections.sort(ids);
    assertEquals(java.util.Arrays.asList("3", "4"), ids);

    new BroadcastGeofenceReceiver().onReceive(RuntimeEnvironment.getApplication(), entered("3"));
    Loop.await(() -> postedTitles().contains("Entered"));
    // The entry ping names the geofence by its server id.
    assertEquals(3, server.getPings().get(0).getInt("geofence_id"));
  }

  @Test
  public void locationsInsideTheReportingRegionAreReportedAndTheirTimeKept() throws Exception {
    AnalyticsReporter reporter = AnalyticsReporter.getInstance();
    // Reports are throttled by wall-clock time, which the looper cannot advance: the fix is given until one passes.
    int[] fixes = {0};
    // The counter lives in an array because the lambda can only capture an effectively final
    // variable.
    Loop.await(() -> {
      android.location.Location inside = new android.location.Location("fused");
      inside.setLatitude(51.501);
      // Longitude alternates between -0.1 and -0.0995 (counter mod 2 times 5e-4), so consecutive
      // fixes differ while all stay inside the region.
      inside.setLongitude(-0.1 + fixes[0]++ % 2 * 5e-4);
      LocationManager.getInstance().setLocation(inside);
      return !server.getLocationReports().isEmpty();
    });
    JSONObject report = server.getLocationReports().get(0);
    assertEquals(51.501, report.getDouble("latitude"), 1e-9);
    assertNotNull(reporter.lastReported);
    // The time of the last report is also stored in shared preferences under
    // latest_reported_tstamp.
    assertEquals(reporter.lastReported.getMillis(), BaseOccasioApplication.getSharedPreferences().getLong("latest_reported_tstamp", -1));
  }
}
