/*
 * Checks the singleton JavaScript environment after the fixture app's script has loaded. It covers
 * the typed-value factory, running named hooks with arguments, and how script failures reach the
 * Java caller. Each test launches the main activity first, then drives the environment directly or
 * through the Js helpers.
 */
package cynelia.com.occasio.javascript;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.RhinoException;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.variables_scope.VariableScope;

import static cynelia.com.occasio.javascript.Js.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = EnvironmentTest.App.class)
public class EnvironmentTest {
  public static class App extends TestApp { public App() { super("javascript-env"); } }

  @Test public void theAppsScriptIsLoadedAndTypedValuesGetItsPrototypes() {
    MainActivity a = TestApp.launch();
    JavaScriptEnvironment env = JavaScriptEnvironment.getInstance();
    assertEquals("Color,Object", str(a, "Object.keys(Occasio.Types).join()"));
    Map<String, JavaScriptValue> fields = new HashMap<>();
    fields.put("red", JavaScriptValueFactory.create(1));
    fields.put("type", JavaScriptValueFactory.create("other"));
    // The created value is unwrapped with asJavaValue and bound as the global made, so the next
    // script can inspect it.
    env.getScope().put("made", env.getScope(), env.createValue("Color", fields).asJavaValue());
    // The fields set type to other, yet the expected text ends in Color. So the type name given to
    // createValue wins over a field of the same name.
    assertEquals("true 1 Color", str(a, "(made instanceof Occasio.Types.Color) + ' ' + made.red + ' ' + made.type"));
    // A type name that is absent from Occasio.Types yields null rather than an exception.
    assertNull(env.createValue("Beacon", fields));
  }

  @Test public void hooksRunByNameWithTheirEventAndArguments() {
    MainActivity a = TestApp.launch();
    JavaScriptEnvironment env = JavaScriptEnvironment.getInstance();
    EventContext context = new EventContext(a, new VariableScope());
    // The script's didOpenUrl hook gets the arguments array and returns its first argument with #x
    // appended. A hook name the script lacks yields null.
    assertEquals("https://a.org#x", env.run("didOpenUrl", context, new Object[]{"https://a.org"}));
    assertNull(env.run("noSuchHook", context, new Object[0]));
    assertNull(env.getEventContext());

    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("occasio://open/7"));
    // A second MainActivity started with a VIEW intent hands the link to the script. The join
    // below shows that Occasio.calls has collected the direct hook call and then the link, in that
    // order.
    Robolectric.buildActivity(MainActivity.class, link).setup();
    TestApp.idle();
    assertEquals("url https://a.org,link occasio://open/7", str(a, "Occasio.calls.join()"));
  }

  @Test public void scriptErrorsReachTheCallerAndLeaveNoEventBehind() {
    MainActivity a = TestApp.launch();
    JavaScriptEnvironment env = JavaScriptEnvironment.getInstance();
    try {
      env.run("this is not a script", new EventContext(a, new VariableScope()));
      fail();
    } catch (EvaluatorException expected) {
      assertEquals(1, expected.lineNumber());
    }
    try {
      env.run("undefinedFunction()", new EventContext(a, new VariableScope()));
      fail();
    } catch (RhinoException expected) {
      assertTrue(expected.getMessage().contains("undefinedFunction"));
    }
    // Neither failing run leaves its event context set on the environment.
    assertNull(env.getEventContext());
    // An unknown _internal_action name returns nothing to the script and logs the action name
    // under the JavaScriptEnvironment tag, which the loop below checks.
    assertNull(str(a, "_internal_action('no_such_action', 1)"));
    boolean logged = false;
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JavaScriptEnvironment")) logged |= item.msg.contains("no_such_action");
    assertTrue(logged);
  }
}
