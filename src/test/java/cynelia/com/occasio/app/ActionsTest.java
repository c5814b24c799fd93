/*
 * Tests actions started from buttons on the main screen of the app-act definition, launching a
 * fresh MainActivity before each test. click finds a view by its title and taps it, js reads
 * script variables in an EventContext bound to the activity, and next takes the activity the
 * application most recently started. Each test then checks the resulting intents, toasts and
 * variables set by scripts, covering script, named, url, map, settings, switch, share and template
 * actions.
 */
package cynelia.com.occasio.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.variables_scope.VariableScope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ActionsTest.App.class)
public class ActionsTest {
  /**
   * Uses app-act.json, and app-act.js when it exists, from the test resources.
   */
  public static class App extends TestApp { public App() { super("app-act"); } }

  private MainActivity activity;

  @Before
  public void launch() {
    activity = TestApp.launch();
  }

  /**
   * Finds the view with this title through NavigationTest.find and idles the looper so that work
   * posted by the tap runs.
   */
  static void click(MainActivity activity, String title) {
    NavigationTest.find(activity.getWindow().getDecorView(), title).performClick();
    TestApp.idle();
  }

  /**
   * Results other than null are returned as strings, so asserts compare text.
   */
  static Object js(MainActivity activity, String script) {
    Object r = JavaScriptEnvironment.getInstance().run(script, new EventContext(activity, new VariableScope()));
    return r == null ? null : String.valueOf(r);
  }

  /**
   * Takes and removes the next activity start recorded on the application; null when none is left.
   */
  static Intent next() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  @Test
  public void scriptRunsInTheEventScope() {
    click(activity, "Script");
    assertEquals("Ann", js(activity, "seen"));
  }

  @Test
  public void namedActionsRunEnabledOnesWithTheirVariablesThenTheHandler() {
    click(activity, "Named");
    assertEquals("Zed", js(activity, "named"));
    assertEquals("Zed", js(activity, "done"));
    // Running a named action that does not exist does not stop the script, which still returns
    // 'ran'.
    assertEquals("ran", js(activity, "_internal_action('run_action', {name: 'missing'}); 'ran'"));
  }

  @Test
  public void urlOpensTheLinkOrTheResolvedOneOrAnErrorAlert() {
    click(activity, "Url");
    Intent view = next();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals(Uri.parse("https://example.com/a"), view.getData());

    // Replaces didOpenUrl with a thenable that resolves to the URL with ?x=1 added; the next Url
    // tap opens that resolved link.
    js(activity, "Occasio.Functions.didOpenUrl = function (u) { return {then: function (cb) { cb(u + '?x=1') }} }");
    click(activity, "Url");
    assertEquals(Uri.parse("https://example.com/a?x=1"), next().getData());

    // With activity checking on, a start with nothing to handle the intent fails, and the third
    // tap shows the DialogActivity alert titled Oops.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    click(activity, "Url");
    Intent alert = next();
    assertEquals("cynelia.com.occasio.ui.dialog.DialogActivity", alert.getComponent().getClassName());
    assertEquals("Oops", alert.getStringExtra("ARGS_TITLE"));
  }

  @Test
  public void mapOpensGeoIntentOrToastsWithoutAMapsApp() {
    click(activity, "Map");
    // No app resolves the geo intent yet, so nothing is started and a toast with the no-maps
    // message appears.
    assertNull(next());
    assertEquals(activity.getString(cynelia.com.occasio.R.string.native_maps_noMapsAppInstalledDialog_message),
      ShadowToast.getTextOfLatestToast());

    // Registers a handler for exactly this geo intent, after which the Map tap starts it with the
    // same data.
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = "maps";
    info.activityInfo.name = "maps.Main";
    Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:51.5,-0.25?q=51.5,-0.25(Big%20Ben)"));
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(geo, info);
    click(activity, "Map");
    assertEquals(geo.getData(), next().getData());
  }

  @Test
  public void openSettingsShowsTheAppDetails() {
    click(activity, "Settings");
    Intent intent = next();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
    assertEquals("package:" + activity.getPackageName(), intent.getData().toString());
  }

  @Test
  public void switchRunsTheSelectedOption() {
    click(activity, "Switch");
    assertEquals("b", js(activity, "picked"));
    // SwitchNone leaves picked as "after".
    click(activity, "SwitchNone");
    assertEquals("after", js(activity, "picked"));
  }

  @Test
  public void shareTextOrTextWithUrlThroughTheChooser() {
    click(activity, "Share");
    Intent chooser = next();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("text/*", send.getType());
    assertEquals("Hi", send.getStringExtra(Intent.EXTRA_TEXT));

    // Text with a URL is shared with ACTION_SEND_MULTIPLE, the two joined by a newline.
    click(activity, "Both");
    send = next().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
    assertEquals("Hi\nhttps://x.org", send.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void templateInstanceBindsItsConnectionsAndForwardsItsEvents() {
    click(activity, "Ann");
    assertEquals("from Ann", js(activity, "tpl"));
  }
}
