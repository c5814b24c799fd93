/*
 * Robolectric tests of how the app handles notifications: push messages given to the messaging
 * service, the page that renders a notification's HTML, notifications that scripts schedule
 * through the alarm manager, and the one-time upload of a stored push token. Each test runs
 * against its own LocalApiServer, which is started before the test and stopped after it, with
 * APIInstallation pointed at its URL. The server keeps receipts, push tokens and raw requests, and
 * the assertions read them back. Posted notifications are read from the shadow
 * NotificationManager, and asynchronous work is waited for with Loop.await or TestApp.idle.
 */
package cynelia.com.occasio.map;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.R;
import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.api.backend.LocalApiServer;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.api.retrofit.requests.APIPushToken;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.notification.Notification;
import cynelia.com.occasio.notification.NotificationExtras;
import cynelia.com.occasio.notification.OccasioFirebaseMessagingService;
import cynelia.com.occasio.notification.schedule.NotificationScheduler;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.notification.NotificationMessageActivity;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.variables_scope.VariableScope;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = NotificationTest.App.class)
public class NotificationTest {
  public static class App extends TestApp { public App() { super("map-app"); } }

  private LocalApiServer server;
  /**
   * The same application object that RuntimeEnvironment.getApplication() returns elsewhere in
   * these tests, so system services and shadows fetched through either are the same.
   */
  private final Context context = RuntimeEnvironment.getApplication();

  @Before
  public void startServer() throws Exception {
    server = LocalApiServer.start(0, null);
    // Set after start so that every API request the app makes during the test goes to this server,
    // where receipts and requests can be inspected.
    APIInstallation.setBaseUrl(server.getBaseUrl());
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * Returns every notification posted so far in the test, not only those posted since the last
   * call.
   */
  private List<android.app.Notification> posted() {
    return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
  }

  private List<String> postedTitles() {
    List<String> titles = new ArrayList<>();
    // Titles come out in the order the shadow reports them, and a notification without a title
    // adds null.
    for (android.app.Notification notification : posted()) titles.add(notification.extras.getString(android.app.Notification.EXTRA_TITLE));
    return titles;
  }

  /**
   * Pairs must alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException on
   * the last key; for example message("1", "a", "b") gives a RemoteMessage with from=1 and a=b.
   */
  private static RemoteMessage message(String from, String... keysAndValues) {
    Bundle bundle = new Bundle();
    bundle.putString("from", from);
    for (int i = 0; i < keysAndValues.length; i += 2) bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
    return new RemoteMessage(bundle);
  }

  @Test
  public void pushFromTheAppsSenderIsShownAndOpensItsMessagePage() throws Exception {
    OccasioFirebaseMessagingService service = Robolectric.buildService(OccasioFirebaseMessagingService.class).create().get();
    String sender = context.getString(R.string.gcm_defaultSenderId);
    // A new-format message from the app's own sender with id 7 and HTML content in
    // action_properties: it should be posted and later opened.
    service.onMessageReceived(message(sender, "action_type", "message", "id", "7", "alert_title", "Show", "alert_body", "At 3",
      "alert_action", "Open", "action_properties", "{\"content\":\"<p>Seats</p>\"}"));
    // The legacy key set (notification, title, message, action) is also expected to be posted.
    service.onMessageReceived(message(sender, "notification", "8", "title", "Old", "message", "Legacy", "action", "Read"));
    // Same shape as the first message but from sender "999", which is not the configured sender
    // id, so nothing should be posted.
    service.onMessageReceived(message("999", "action_type", "message", "id", "9", "alert_title", "Stranger", "alert_body", "b", "alert_action", "a"));
    // An unrecognised action_type and, on the next line, a missing id are both expected to be
    // dropped.
    service.onMessageReceived(message(sender, "action_type", "unknown", "id", "10", "alert_title", "NoAction", "alert_body", "b", "alert_action", "a"));
    service.onMessageReceived(message(sender, "action_type", "message", "alert_title", "NoId", "alert_body", "b", "alert_action", "a"));
    // Compared as sets because posting order is not asserted; the size check on the next line
    // catches a notification posted twice.
    assertEquals(new java.util.HashSet<>(Arrays.asList("Show", "Old")), new java.util.HashSet<>(postedTitles()));
    assertEquals(2, posted().size());

    // The content intent opens MainActivity, which is then expected to forward to the message
    // page.
    Intent open = shadowOf(posted().get(postedTitles().indexOf("Show")).contentIntent).getSavedIntent();
    assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    Robolectric.buildActivity(MainActivity.class).setup().newIntent(open);
    TestApp.idle();
    Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    // MainActivity may start other activities first, so the queue is drained until the message
    // page turns up; if it never does, page ends as null and the assertion fails.
    while (page != null && !NotificationMessageActivity.class.getName().equals(page.getComponent().getClassName())) {
      page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
    assertNotNull(page);
    NotificationMessageActivity activity = Robolectric.buildActivity(NotificationMessageActivity.class, page).setup().get();
    assertEquals("Show", activity.getSupportActionBar().getTitle());
    assertTrue(shownHtml(activity).contains("<p>Seats</p>"));
    // Opening the message should make the app post a receipt for id 7.
    Loop.await(() -> server.getReceipts().contains(7));
  }

  private NotificationMessageActivity messagePage(Notification notification) {
    Intent intent = new Intent(context, NotificationMessageActivity.class).putExtra(NotificationMessageActivity.EXTRA_MESSAGE_TYPE, notification);
    return Robolectric.buildActivity(NotificationMessageActivity.class, intent).setup().get();
  }

  /**
   * Decodes the Base64 data of the WebView's last loadData call; this throws if nothing has been
   * loaded yet, which is why the fetch case waits for load data first.
   */
  private static String shownHtml(NotificationMessageActivity activity) {
    String data = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadData().data;
    return new String(android.util.Base64.decode(data, android.util.Base64.DEFAULT));
  }

  @Test
  public void messagePageShowsCarriedTextOrFetchesItAndOffersRetryWhenTheServerHasNone() throws Exception {
    NotificationMessageActivity carried = messagePage(new Notification(new JSONObject(
      "{\"id\":21,\"alert\":{\"title\":\"T\",\"body\":\"B\"},\"action_type\":\"message\",\"action\":{\"content\":\"<p>Carried</p>\"}}")));
    // Content carried in the notification is rendered at once, wrapped in a body element.
    assertTrue(shownHtml(carried).contains("<body><p>Carried</p></body>"));
    // A recreated activity built from the same intent must render the carried content again.
    assertTrue(shownHtml(Robolectric.buildActivity(NotificationMessageActivity.class, carried.getIntent()).setup().recreate().get()).contains("<p>Carried</p>"));

    server.putNotificationMessage(22, "<p>Fetched</p>");
    // Id 22 carries no content, so the page has to fetch it from the server, which received it
    // just above.
    NotificationMessageActivity fetched = messagePage(new Notification(new JSONObject("{\"id\":22,\"alert\":{\"title\":\"T\",\"body\":\"B\"},\"action_type\":\"message\"}")));
    Loop.await(() -> shadowOf((WebView) fetched.findViewById(R.id.webview)).getLastLoadData() != null);
    assertTrue(shownHtml(fetched).contains("<p>Fetched</p>"));
    Loop.await(() -> server.getReceipts().containsAll(Arrays.asList(21, 22)));

    // Id 23 has no content locally or on the server, so an error dialog is expected and no receipt
    // should be sent.
    messagePage(new Notification(new JSONObject("{\"id\":23,\"alert\":{\"title\":\"T\",\"body\":\"B\"},\"action_type\":\"message\"}")));
    Loop.await(() -> {
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
      return next != null && next.getComponent().getClassName().endsWith("DialogActivity");
    });
    Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    // The dialog's positive action is labelled with the messageErrorDialog_message string.
    assertEquals(context.getString(R.string.native_notifications_messageErrorDialog_message), ((cynelia.com.occasio.ui.dialog.DialogAction) dialog.getParcelableExtra("POSITIVE_ACTION")).getLabel());
    assertFalse(server.getReceipts().contains(23));
  }

  private static Object js(MainActivity activity, String script) {
    // Each call gets a fresh EventContext and VariableScope, so script variables don't carry over
    // between calls; only state kept by the app persists.
    return JavaScriptEnvironment.getInstance().run(script, new EventContext(activity, new VariableScope()));
  }

  @Test
  public void scriptNotificationsWaitForTheirAlarmOrShowAtOnceAndCanBeListedAndDeleted() throws Exception {
    MainActivity activity = TestApp.launch();
    AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // Dates 60000 and 90000 ms ahead, so both notifications are scheduled instead of shown.
    js(activity, "_internal_action('notification', {action: 'show', notification: {name: 'later', date: new Date(Date.now() + 60000), alert: {title: 'Later', body: 'Soon'}}})");
    js(activity, "_internal_action('notification', {action: 'show', notification: {name: 'gone', date: new Date(Date.now() + 90000), alert: {title: 'Gone', body: 'x'}}})");
    // Numbers returned from scripts arrive as Number and are compared as doubles.
    assertEquals(2.0, ((Number) js(activity, "_internal_action('notification', {action: 'list'}).length")).doubleValue(), 0);
    js(activity, "_internal_action('notification', {action: 'delete', name: 'gone'})");
    assertEquals("later", js(activity, "_internal_action('notification', {action: 'list'})[0].name"));
    // Deleting 'gone' must also cancel its alarm, leaving one alarm.
    assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    assertTrue(posted().isEmpty());

    ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().get(0);
    // The alarm is fired by hand by passing the saved intent of its PendingIntent to the receiver;
    // the clock is never advanced.
    new NotificationScheduler.AlarmReceiver().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
    assertEquals(Collections.singletonList("Later"), postedTitles());
    // Once shown, a notification no longer appears in the list.
    assertEquals(0.0, ((Number) js(activity, "_internal_action('notification', {action: 'list'}).length")).doubleValue(), 0);

    // Without a date the notification is posted at once.
    js(activity, "_internal_action('notification', {action: 'show', notification: {name: 'now', alert: {title: 'Now', body: 'Here'}}})");
    assertEquals(new java.util.HashSet<>(Arrays.asList("Later", "Now")), new java.util.HashSet<>(postedTitles()));
  }

  @Test
  public void storedPushTokenIsSentOnce() throws Exception {
    // commit() writes synchronously, so the token and the unsent flag are stored before
    // sendPushToken reads them.
    BaseOccasioApplication.getSharedPreferences().edit().putString("SP_GCM_ID", "tok-1").putBoolean("SP_SENT_GCM_TOKEN", false).commit();
    APIPushToken.sendPushToken();
    Loop.await(() -> BaseOccasioApplication.getSharedPreferences().getBoolean("SP_SENT_GCM_TOKEN", false));
    assertEquals(Collections.singletonList("tok-1"), server.getPushTokens());
    // With the flag now true, a second call must not send again; idle lets any queued request run
    // before the POSTs are counted.
    APIPushToken.sendPushToken();
    TestApp.idle();
    assertEquals(1, Collections.frequency(server.getRequests(), "POST v1/push_tokens"));
  }
}
