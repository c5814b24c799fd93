/*
 * Exercises the _internal_action bridge handlers from script. Each call is made through probe, so
 * it runs inside the Run button's event. The Android side is then played with Robolectric shadows:
 * advancing the main looper, building the DialogActivity a handler started, delivering permission
 * or activity results, and reading alarms and notifications. Handlers push strings into the global
 * log array, and launch() empties it before every test. Each assertion therefore reads the
 * sequence of callbacks made so far.
 */
package cynelia.com.occasio.javascript;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.SharedPreferences;
import android.location.Location;
import android.provider.MediaStore;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.ui.FacebookLoginActivity;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.dialog.DialogActivity;
import cynelia.com.occasio.utils.LocationManager;

import static cynelia.com.occasio.javascript.Js.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = HandlersTest.App.class)
public class HandlersTest {
  public static class App extends TestApp { public App() { super("javascript-app"); } }

  MainActivity a;

  /**
   * log is a script global shared by every eval and probe. It is reset here and read back later
   * with log.join().
   */
  @Before public void launch() { a = TestApp.launch(); eval(a, "log = []"); }

  /**
   * Pops the next activity intent the application was asked to start, or null once none is queued.
   */
  static Intent next() { return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }

  /** Shows the dialog that the last started DialogActivity holds. */
  static AlertDialog dialog() {
    Intent intent = next();
    assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
    // The dialog exists only once a DialogActivity is built from the started intent. Idling lets
    // it show before getLatestDialog reads it.
    Robolectric.buildActivity(DialogActivity.class, intent).setup();
    TestApp.idle();
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  static void press(Dialog d, int which) {
    ((AlertDialog) d).getButton(which).performClick();
    // Button handlers reach the script through the main looper, so the looper is idled before log
    // is read.
    TestApp.idle();
  }

  @Test public void timerAndSetTimeoutCallBackLaterInTheirEvent() {
    // duration is in seconds, so 1.5 gives a 1500 ms timer, while setTimeout takes 200 ms.
    probe(a, "_internal_action('timer', {action: 'set', duration: 1.5, handler: function () { log.push('timer ' + _internal_action('scope', 'who')) }})");
    probe(a, "setTimeout(function () { log.push('timeout ' + _internal_action('scope', 'who')) }, 200)");
    // Looper time is virtual. At 199 ms nothing has fired, and the next 1 ms reaches 200 and runs
    // the timeout. 1299 more reach 1499 with the timer still pending, and the final 1 ms reaches
    // 1500. Both handlers read who as Ann, so each runs in the scope of the event that registered
    // it.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
    assertEquals("", str(a, "log.join()"));
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    assertEquals("timeout Ann", str(a, "log.join()"));
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1299));
    assertEquals("timeout Ann", str(a, "log.join()"));
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    assertEquals("timeout Ann,timer Ann", str(a, "log.join()"));
  }

  @Test public void alertButtonsAndOptionsCallTheirHandlers() {
    // The three actions land on the positive, neutral and negative buttons in array order, as the
    // label checks below show.
    probe(a, "_internal_action('alert', {title: 'T', message: 'M', cancelAction: 2, actions: [{title: 'A', handler: function () { log.push('a') }},"
        + " {title: 'B', handler: function () { log.push('b ' + _internal_action('scope', 'who')) }}, {title: 'C', isDestructive: false, handler: function () { log.push('c') }}]})");
    AlertDialog d = dialog();
    assertEquals("A", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    assertEquals("B", d.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    assertEquals("C", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    // The neutral button runs the second action's handler, and that handler still sees the event
    // scope's who.
    press(d, AlertDialog.BUTTON_NEUTRAL);
    assertEquals("b Ann", str(a, "log.join()"));

    // With options, the dialog shows a single-choice list where selectedOption 1 pre-checks the
    // second row. The OK handler receives the index that is checked when OK is pressed.
    probe(a, "_internal_action('alert', {title: 'Pick', options: [{title: 'x'}, {title: 'y'}, {title: 'z'}], selectedOption: 1,"
        + " actions: [{title: 'OK', handler: function (i) { log.push('ok ' + i) }}]})");
    d = dialog();
    ListView list = d.getListView();
    assertEquals(3, list.getCount());
    assertEquals(1, list.getCheckedItemPosition());
    // Clicking row 2 moves the check, so the handler logs ok 2 after the earlier b Ann.
    shadowOf(list).performItemClick(2);
    TestApp.idle();
    press(d, AlertDialog.BUTTON_POSITIVE);
    assertEquals("b Ann,ok 2", str(a, "log.join()"));
  }

  @Test public void reviewRequestAsksAgainOnlyAfterAWeek() {
    probe(a, "_internal_action('review_request')");
    AlertDialog d = dialog();
    long before = System.currentTimeMillis();
    // The neutral button stores the next time to ask under PREFERENCE_FLOAT_NEXT_ASK. The check
    // brackets it between the press time plus seven days and the current time plus seven days.
    press(d, AlertDialog.BUTTON_NEUTRAL);
    SharedPreferences prefs = BaseOccasioApplication.getSharedPreferences();
    long next = prefs.getLong("PREFERENCE_FLOAT_NEXT_ASK", -1);
    assertTrue(next >= before + TimeUnit.DAYS.toMillis(7) && next <= System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7));
    probe(a, "_internal_action('review_request')");
    // While that time is still ahead, a request starts no activity at all.
    assertNull(next());
    // Moving the stored time into the past makes the next request show the prompt again. The
    // negative button then pushes the next ask at least 365 days out.
    prefs.edit().putLong("PREFERENCE_FLOAT_NEXT_ASK", System.currentTimeMillis() - 1).commit();
    probe(a, "_internal_action('review_request')");
    press(dialog(), AlertDialog.BUTTON_NEGATIVE);
    assertTrue(prefs.getLong("PREFERENCE_FLOAT_NEXT_ASK", -1) >= before + TimeUnit.DAYS.toMillis(365));
  }

  @Test public void permissionStatusAndRequest() {
    String status = "_internal_action('permission', {action: 'status', type: 'location'})";
    // Before any request the location status is requestable. probe returns JSON text, hence the
    // quotes.
    assertEquals("\"requestable\"", probe(a, status));
    probe(a, "_internal_action('permission', {action: 'request', type: 'location', handler: function () { log.push('asked') }})");
    // The request goes to the activity under request code 103 and includes fine location.
    assertEquals(103, shadowOf(a).getLastRequestedPermission().requestCode);
    assertTrue(java.util.Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    // Permissions are granted in the shadow and the result is forwarded under code 103. This runs
    // the handler and turns the status to granted.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    a.onRequestPermissionsResult(103, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
    TestApp.idle();
    assertEquals("asked", str(a, "log.join()"));
    assertEquals("\"granted\"", probe(a, status));
  }

  @Test public void captureImageStartsTheCameraAndCompletesWithTheImage() {
    // With no activity able to handle the image-capture intent, the action returns false.
    assertEquals("false", probe(a, "_internal_action('capture_image', {completionHandler: function () {}})"));
    ResolveInfo camera = new ResolveInfo();
    camera.activityInfo = new ActivityInfo();
    camera.activityInfo.packageName = "cam";
    camera.activityInfo.name = "cam.Camera";
    // Registering a resolver for ACTION_IMAGE_CAPTURE makes the action return true and start the
    // camera for a result.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    assertEquals("true", probe(a, "_internal_action('capture_image', {completionHandler: function (i) { log.push(JSON.stringify(i)) }})"));
    Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
    String uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString();
    // The output is a content URI under the app's package authority. Its name starts with selfie_,
    // then an eight-digit and a six-digit group, and ends in .jpg.
    assertTrue(uri, uri.matches("content://" + RuntimeEnvironment.getApplication().getPackageName() + "/.*images/selfie_\\d{8}_\\d{6}.*\\.jpg"));
    // A RESULT_OK with no data is enough: the completion handler gets an object whose JSON
    // contains the same URI.
    shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
    TestApp.idle();
    assertTrue(str(a, "log.join()"), str(a, "log.join()").contains(uri));
  }

  @Test public void notificationsShowListAndDelete() {
    long later = System.currentTimeMillis() + 3600_000;
    // A notification dated an hour ahead is scheduled as one alarm and appears in list. Deleting
    // it by name removes both the alarm and the list entry.
    probe(a, "_internal_action('notification', {action: 'show', notification: {name: 'n1', date: new Date(" + later + "), title: 'Hi'}})");
    String list = probe(a, "_internal_action('notification', {action: 'list'}).map(function (n) { return n.name + ' ' + n.title })");
    assertEquals("[\"n1 Hi\"]", list);
    assertEquals(1, shadowOf((android.app.AlarmManager) a.getSystemService(android.content.Context.ALARM_SERVICE)).getScheduledAlarms().size());
    probe(a, "_internal_action('notification', {action: 'delete', name: 'n1'})");
    assertEquals("[]", probe(a, "_internal_action('notification', {action: 'list'})"));
    assertEquals(0, shadowOf((android.app.AlarmManager) a.getSystemService(android.content.Context.ALARM_SERVICE)).getScheduledAlarms().size());
    // Without a date the notification is posted at once and is not returned by list.
    probe(a, "_internal_action('notification', {action: 'show', notification: {name: 'n2', title: 'Now', body: 'b'}})");
    assertEquals(1, shadowOf((android.app.NotificationManager) a.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    assertEquals("[]", probe(a, "_internal_action('notification', {action: 'list'})"));
  }

  @Test public void locationFocusAndArBridges() {
    String location = "_internal_action('location', {action: 'location'})";
    Location fix = new Location("test");
    fix.setLatitude(51.5);
    fix.setLongitude(-0.25);
    fix.setAccuracy(12);
    // Seeding the LocationManager's fix makes the location action answer with its accuracy and
    // coordinates.
    LocationManager.getInstance().setLocation(fix);
    assertEquals("{\"accuracy\":12,\"location\":{\"latitude\":51.5,\"longitude\":-0.25}}", probe(a, location));
    android.view.View root = a.getPushFragment().getTopFragment().requireView();
    // Focus is first moved onto the view showing typed, so the focus action has to bring it back
    // to the top fragment's root view.
    find(root, "typed").requestFocus();
    assertFalse(root.isFocused());
    probe(a, "_internal_action('focus')");
    assertTrue(root.isFocused());

    // The AR actions return false here. A missing url is logged as No url given, and the host tags
    // log the url or experience they were given.
    assertEquals("false", probe(a, "_internal_action('zappar', {})"));
    assertEquals("false", probe(a, "_internal_action('zappar', {url: 'https://zap.example/x'})"));
    assertEquals("false", probe(a, "_internal_action('figment', {experience: 'e1'})"));
    assertEquals("No url given", ShadowLog.getLogsForTag("ZapparJavaScriptBridge").get(0).msg);
    assertTrue(ShadowLog.getLogsForTag("ZapparHost").get(0).msg.endsWith("https://zap.example/x"));
    assertTrue(ShadowLog.getLogsForTag("FigmentHost").get(0).msg.endsWith("e1"));
  }

  @Test public void facebookLoginStartsItsActivityAndGraphNeedsAToken() {
    // With no login, query returns null, and a graph call calls errorHandler at once.
    assertEquals("null", probe(a, "_internal_action('facebook_login', {action: 'query'})"));
    probe(a, "_internal_action('facebook_graph', {path: 'me', fields: ['id'], successHandler: function () { log.push('ok') }, errorHandler: function () { log.push('no token') }})");
    assertEquals("no token", str(a, "log.join()"));
    probe(a, "_internal_action('facebook_login', {action: 'login', permissions: ['email'], successHandler: function () {}, errorHandler: function (c) { log.push('cancelled ' + c) }})");
    Intent login = next();
    assertEquals(FacebookLoginActivity.class.getName(), login.getComponent().getClassName());
    // The requested permissions travel to FacebookLoginActivity as a string-array extra.
    assertArrayEquals(new String[]{"email"}, login.getStringArrayExtra("EXTRA_FB_PERMISSIONS"));
    // Cancelling the login activity calls errorHandler with true.
    Robolectric.buildActivity(FacebookLoginActivity.class, login).setup().get().onCancel();
    TestApp.idle();
    assertEquals("no token,cancelled true", str(a, "log.join()"));

    probe(a, "_internal_action('facebook_login', {action: 'login', permissions: ['email'], successHandler: function (g, d, t) { log.push(g + '/' + d + '/' + t) }})");
    // onSuccess passes the granted permissions, the declined permissions and the token string to
    // successHandler. Each one-element set prints as its element, giving email/photos/tok.
    AccessToken token = new AccessToken("tok", "1", "u", null, null, null, null, null, null, null);
    Robolectric.buildActivity(FacebookLoginActivity.class, next()).setup().get()
        .onSuccess(new LoginResult(token, Collections.singleton("email"), Collections.singleton("photos")));
    TestApp.idle();
    assertEquals("no token,cancelled true,email/photos/tok", str(a, "log.join()"));
  }
}
