/*
 * Tests the app's API client against a LocalApiServer that each test starts on a free port, with
 * the installation base URL pointed at it before the test and reset after. Most requests are
 * driven from JavaScript: js runs a script in the shared JavaScriptEnvironment, and jsAsync with
 * waitFor pumps the main looper until a handler has pushed its result into the global out array.
 * The asserts then read what the server recorded: installations, requests, pings, location
 * reports, push tokens and receipts. They cover reinstallation after revoked tokens, full and
 * delta bundle updates, live data, geofence and beacon pings, and notification script and message
 * actions.
 */
package cynelia.com.occasio.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.api.backend.LocalApiServer;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.api.retrofit.requests.APIPushToken;
import cynelia.com.occasio.api.retrofit.requests.region.APIBeaconPing;
import cynelia.com.occasio.api.retrofit.requests.region.APIGeofences;
import cynelia.com.occasio.geofence.GeofenceStore;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.notification.Notification;
import cynelia.com.occasio.region.beacon.manager.Beacon;
import cynelia.com.occasio.scream.schema.LiveDataUpdate;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.notification.NotificationMessageActivity;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.utils.AnalyticsReporter;
import cynelia.com.occasio.utils.AppStorage;
import cynelia.com.occasio.utils.LocationManager;
import cynelia.com.occasio.variables_scope.VariableScope;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApiTest.App.class)
public class ApiTest {
  /**
   * Through TestApp the app reads api-app.json from the test resources, and api-app.js instead of
   * the bundled script when that resource exists.
   */
  public static class App extends TestApp { public App() { super("api-app"); } }

  LocalApiServer server;

  @Before public void start() throws Exception {
    // Port 0 lets the server take any free port, so tests never clash over a fixed one; getBaseUrl
    // then carries the port it actually got.
    server = LocalApiServer.start(0, null);
    APIInstallation.setBaseUrl(server.getBaseUrl());
  }

  @After public void stop() {
    server.stop();
    // Resets the base URL set in start, so the next test only talks to the server it starts
    // itself.
    APIInstallation.setBaseUrl(null);
  }

  /**
   * Polls for up to ten seconds, idling the main looper between polls so posted callbacks can run,
   * and sleeps 10 ms each round; the final check runs once more after the loop, so a condition met
   * at the deadline still passes, and otherwise the test fails with "timed out".
   */
  static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
      TestApp.idle();
      Thread.sleep(10);
    }
    assertTrue("timed out", done.getAsBoolean());
  }

  static String js(String script) {
    // Each script runs with an EventContext that has no activity and an empty VariableScope;
    // String.valueOf turns a null result into the text "null".
    return String.valueOf(JavaScriptEnvironment.getInstance().run(script, new EventContext(null, new VariableScope())));
  }

  /** Runs a script that pushes one entry to the global list out, and returns the entry. */
  static String jsAsync(String script) throws InterruptedException {
    // out is reset in the same run as the script, so the first entry pushed afterwards belongs to
    // this script and out[0] is its result.
    js("var out = [];" + script);
    // The length comes back as text, so the wait ends as soon as it no longer starts with 0, i.e.
    // once the handler has pushed anything.
    waitFor(() -> !js("out.length").startsWith("0"));
    return js("out[0]");
  }

  /**
   * Spliced into an action's options object: success pushes "ok " plus the result as JSON, error
   * pushes "err", the status and the message; a missing status or message prints as undefined, as
   * in "err undefined undefined" below.
   */
  static final String HANDLERS = "successHandler: function (r) { out.push('ok ' + JSON.stringify(r)); },"
      + " errorHandler: function (s, m) { out.push('err ' + s + ' ' + m); }";

  @Test public void jsApiRequestsInstallAndReinstall() throws Exception {
    server.putResource("v1/tickets", "{\"count\":3}");
    // Four calls at once at first start wait for one registration and all get its token.
    js("var out = []; for (var i = 0; i < 4; i++) _internal_action('api', {command: 'tickets', type: 'json', " + HANDLERS + "});");
    waitFor(() -> js("out.length").startsWith("4"));
    // Each of the four callers receives the same resource body, and the next line checks that the
    // server saw only one installation.
    assertEquals(String.join("|", Collections.nCopies(4, "ok {\"count\":3}")), js("out.join('|')"));
    assertEquals(1, server.getInstallations().size());
    String token = server.getInstallations().iterator().next();
    // An unknown command goes to errorHandler with the HTTP status 404 and the server's message
    // text.
    assertEquals("err 404 Not found: v1/missing", jsAsync("_internal_action('api', {command: 'missing', type: 'json', " + HANDLERS + "});"));
    // namespace v2 replaces the default v1 prefix; the server echoes the arguments back as
    // strings, with 1.7 arriving as "1" and 'x' as "x".
    assertEquals("ok {\"a\":\"1\",\"b\":\"x\"}", jsAsync("_internal_action('api', {namespace: 'v2', command: 'things', method: 'post',"
        + " arguments: {a: 1.7, b: 'x'}, type: 'json', " + HANDLERS + "});"));
    // With every token revoked, the next call has to register again: the put still succeeds, the
    // server holds one new token, and POST v1/installations has been sent twice in total.
    server.revokeInstallations();
    assertEquals("ok {\"n\":2}", jsAsync("_internal_action('api', {command: 'things', method: 'put', body: {n: 2}, type: 'json', " + HANDLERS + "});"));
    assertEquals(1, server.getInstallations().size());
    assertNotEquals(token, server.getInstallations().iterator().next());
    assertEquals(2, Collections.frequency(server.getRequests(), "POST v1/installations"));
  }

  @Test public void dataBundleFullNotModifiedDeltaAndLiveData() throws Exception {
    String update = "_internal_action('update_data', {type: '%s', " + HANDLERS + "});";
    // Before any bundle is published the update fails, and the handler gets neither a status nor a
    // message.
    assertEquals("err undefined undefined", jsAsync(String.format(update, "bundle")));
    server.publishBundle(new JSONObject().put("k", 1).put("x", 2));
    assertEquals("ok undefined", jsAsync(String.format(update, "bundle")));
    // A second update with nothing new published still reports success.
    assertEquals("ok undefined", jsAsync(String.format(update, "bundle")));
    server.publishBundle(new JSONObject().put("k", 5));
    // After the second publish the update is fetched from the delta endpoint, and the stored file
    // shows it merged: k becomes 5, x (absent from the new bundle) is null, and version is "2",
    // matching the second publish.
    assertEquals("ok undefined", jsAsync(String.format(update, "bundle")));
    List<String> requests = server.getRequests();
    assertEquals("GET v1/bundle/delta", requests.get(requests.size() - 1));
    JSONObject stored = new JSONObject(AppStorage.readFile(new File(new File(AppStorage.getPermanentFilesDir(), "bundle"), "bundle.json")));
    assertEquals(5, stored.getInt("k"));
    assertTrue(stored.isNull("x"));
    assertEquals("2", stored.getString("version"));

    // Live data lands in LiveDataUpdate, and the loading flag is false once the handler has run.
    server.setLiveData(new JSONObject().put("wait", 10));
    assertEquals("ok undefined", jsAsync(String.format(update, "live")));
    assertEquals(10, LiveDataUpdate.getInstance().getLatestLiveData().getValues().getInt("wait"));
    assertFalse(LiveDataUpdate.getInstance().getIsLoading(new UpdatableSet()).getValue());
  }

  @Test public void geofencesAndPingsShowNotifications() throws Exception {
    server.addGeofence(3, 52.0, 4.0, 100);
    server.addGeofenceNotification(3, new JSONObject("{\"id\":7,\"alert\":{\"title\":\"T\",\"body\":\"Near\"}}"));
    // Fetching fills GeofenceStore asynchronously, so the test waits until it holds the one
    // geofence before it reports entering geofence 3.
    APIGeofences.fetchGeofences();
    waitFor(() -> GeofenceStore.getInstance().getGeofences(new UpdatableSet()).size() == 1);
    GeofenceStore.getInstance().onGeofenceFound(3);
    // Entering the geofence sends one ping carrying geofence_id 3 and posts one system
    // notification built from the notification the server holds for that geofence.
    waitFor(() -> server.getPings().size() == 1);
    assertEquals(3, server.getPings().get(0).getInt("geofence_id"));
    NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    waitFor(() -> shadowOf(manager).size() == 1);

    // Single-element array so the lambda can write the id back; 0 means the server has not
    // answered yet.
    int[] pingId = {0};
    APIBeaconPing.sendBeaconPingEntry(new Beacon("F7826DA6-4FA2-4E98-8024-BC5B71E0893E", 1, 2, -60), java.util.Calendar.getInstance(), (id, b) -> pingId[0] = id);
    waitFor(() -> pingId[0] != 0);
    assertEquals("beacon_entry", server.getPings().get(1).getString("type"));
    // The exit ping reuses the id returned for the entry, so the server updates its second ping in
    // place, adding max_rssi -55, instead of recording a new one.
    APIBeaconPing.sendBeaconPingExit(pingId[0], -55, java.util.Calendar.getInstance());
    waitFor(() -> server.getPings().get(1).has("max_rssi"));
    assertEquals(-55, server.getPings().get(1).getInt("max_rssi"));
  }

  /**
   * Builds a location fix stamped with the current time.
   */
  static android.location.Location fix(double lat, double lng) {
    android.location.Location l = new android.location.Location("test");
    l.setLatitude(lat);
    l.setLongitude(lng);
    l.setTime(System.currentTimeMillis());
    return l;
  }

  @Test public void locationReportPushTokenAndNotificationScript() throws Exception {
    AnalyticsReporter reporter = AnalyticsReporter.getInstance();
    // The first fix is sent as a location report; the second, one degree further north, is checked
    // below to have produced no further report by the time the push token has been sent.
    LocationManager.getInstance().setLocation(fix(52.0, 4.001));
    waitFor(() -> server.getLocationReports().size() == 1);
    assertEquals(4.001, server.getLocationReports().get(0).getDouble("longitude"), 1e-9);
    assertNotNull(reporter.lastReported);
    LocationManager.getInstance().setLocation(fix(53.0, 4.0));
    TestApp.idle();

    SharedPreferences prefs = BaseOccasioApplication.getSharedPreferences();
    // The false flag marks push-1 as not yet sent; the wait below ends when sendPushToken sets it
    // to true.
    prefs.edit().putString("SP_GCM_ID", "push-1").putBoolean("SP_SENT_GCM_TOKEN", false).apply();
    APIPushToken.sendPushToken();
    waitFor(() -> prefs.getBoolean("SP_SENT_GCM_TOKEN", false));
    assertEquals(Collections.singletonList("push-1"), server.getPushTokens());
    assertEquals(1, server.getLocationReports().size());

    MainActivity activity = TestApp.launch();
    js("var out = [];");
    // A script action runs its script with the notification's parameters in scope, so Seat reads
    // "12A", and the notification id 9 is sent as a receipt.
    new Notification(new JSONObject("{\"id\":9,\"alert\":{\"title\":\"T\",\"body\":\"B\"},\"action_type\":\"script\","
        + "\"action\":{\"script\":\"out.push(_internal_action('scope', 'Seat'))\",\"parameters\":{\"Seat\":\"12A\"}}}")).run(activity);
    waitFor(() -> !server.getReceipts().isEmpty());
    assertEquals("12A", js("String(out[0])"));
    assertEquals(Collections.singletonList(9), server.getReceipts());

    server.putNotificationMessage(11, "<p>Gates open</p>");
    // A message action starts NotificationMessageActivity; the test builds it from the intent main
    // started, waits for a second receipt, then base64-decodes what its WebView loaded to find the
    // server's HTML wrapped in a body element.
    new Notification(new JSONObject("{\"id\":11,\"alert\":{\"title\":\"T\",\"body\":\"B\"},\"action_type\":\"message\"}")).run(activity);
    NotificationMessageActivity message = Robolectric.buildActivity(NotificationMessageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    waitFor(() -> server.getReceipts().size() == 2);
    String page = new String(Base64.decode(shadowOf((WebView) message.findViewById(ResourceIds.webview)).getLastLoadData().data, Base64.DEFAULT));
    assertTrue(page, page.contains("<body><p>Gates open</p></body>"));
  }
}
