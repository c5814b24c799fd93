/*
 * Exercises the _internal_action bridge on the app built with the name "javascript-app", each test
 * starting from a fresh MainActivity. probe returns results as JSON text, so strings come back
 * quoted and absent values as "null". Tests cover app values, scope objects and their members,
 * primitives, time zone conversion, the clipboard and data collection, and closing a modal from
 * script.
 */
package cynelia.com.occasio.javascript;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.R;
import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.ModalFragment;

import static cynelia.com.occasio.javascript.Js.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = BridgesTest.App.class)
public class BridgesTest {
  public static class App extends TestApp { public App() { super("javascript-app"); } }

  MainActivity a;

  @Before public void launch() { a = TestApp.launch(); }

  @Test public void appValues() {
    String id = probe(a, "_internal_action('uuid')");
    // Each uuid must match the version 4 layout, quotes included since the result is JSON, and two
    // calls must differ.
    assertTrue(id, id.matches("\"[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[0-9a-f]{4}-[0-9a-f]{12}\""));
    assertNotEquals(id, probe(a, "_internal_action('uuid')"));
    BaseOccasioApplication app = BaseOccasioApplication.getContext();
    // environment returns the build, version and platform, all as strings.
    assertEquals("{\"app_build\":\"" + app.getAppVersionCode() + "\",\"app_version\":\"" + app.getAppVersionName() + "\",\"platform\":\"android\"}",
        probe(a, "_internal_action('environment')"));
    assertEquals("\"Occ\"", probe(a, "_internal_action('configuration', {key: 'brand'})"));
    // Unknown configuration and localized keys return null rather than fail.
    assertEquals("null", probe(a, "_internal_action('configuration', {key: 'none'})"));
    // Tokens fill named placeholders, and numbers are turned into text, giving "Hi Bo, 3".
    assertEquals("\"Hi Bo, 3\"", probe(a, "_internal_action('localized', {key: 'hello', tokens: {name: 'Bo', n: 3}})"));
    assertEquals("\"Plain\"", probe(a, "_internal_action('localized', {key: 'plain'})"));
    // Keys absent from the script table fall back to Android string resources.
    assertEquals("\"" + app.getString(R.string.app_name) + "\"", probe(a, "_internal_action('localized', {key: 'app_name'})"));
    assertEquals("null", probe(a, "_internal_action('localized', {key: 'no_such_key'})"));
    probe(a, "_internal_action('log', 'logged ' + 1)");
    // log writes the message under the ConsoleLog tag. The check reads the first entry, so no
    // earlier log under that tag is expected.
    assertEquals("logged 1", ShadowLog.getLogsForTag("ConsoleLog").get(0).msg);
  }

  @Test public void scopeMembersAndObjectVariables() {
    assertEquals("\"Ann\"", probe(a, "_internal_action('scope', 'who')"));
    assertEquals("null", probe(a, "_internal_action('scope', 'nobody')"));
    String sw = "_internal_action('scope', 'Sw')";
    // Scope objects are Occasio.Types.Object instances, and probe returns the instanceof result as
    // text.
    assertTrue(Boolean.parseBoolean(probe(a, sw + " instanceof Occasio.Types.Object")));
    String on = "_internal_action('member_lookup', {object: " + sw + ", type: 'Object', member: 'On'})";
    assertEquals("true", probe(a, on));
    // Setting On to false changes both the member value and the on-screen label, from "on" to
    // "off".
    assertNotNull(find(a.getWindow().getDecorView(), "on"));
    probe(a, "_internal_action('object_variable_set', {object: " + sw + ", member: 'On', value: false})");
    assertEquals("false", probe(a, on));
    assertNotNull(find(a.getWindow().getDecorView(), "off"));
    String lb = "_internal_action('scope', 'Lb')";
    assertEquals("1", probe(a, "_internal_action('member_lookup', {object: " + lb + ", type: 'Object', member: 'Count'})"));
    probe(a, "_internal_action('object_variable_set', {object: " + lb + ", member: 'Count', value: 5})");
    assertEquals("5", probe(a, "_internal_action('member_lookup', {object: " + lb + ", type: 'Object', member: 'Count'})"));
    // A string value for the numeric Count is ignored without error, leaving 5.
    probe(a, "_internal_action('object_variable_set', {object: " + lb + ", member: 'Count', value: 'five'})");
    assertEquals("5", probe(a, "_internal_action('member_lookup', {object: " + lb + ", type: 'Object', member: 'Count'})"));

    // The field is found by its initial text before set_text changes it. Calling set_text without
    // text clears the field, and Text then reads as an empty string.
    EditText field = (EditText) find(a.getWindow().getDecorView(), "typed");
    probe(a, "_internal_action('set_text', {object: _internal_action('scope', 'Tf'), text: 'given'})");
    assertEquals("given", field.getText().toString());
    probe(a, "_internal_action('set_text', {object: _internal_action('scope', 'Tf')})");
    assertEquals("", field.getText().toString());
    assertEquals("\"\"", probe(a, "_internal_action('member_lookup', {object: _internal_action('scope', 'Tf'), type: 'Object', member: 'Text'})"));
  }

  @Test public void primitivesAndTimeZones() {
    assertEquals("2.5", probe(a, "_internal_action('primitive', {action: 'get', object: 2.5, type: 'Number'})"));
    // A global record with _id 2 maps to the id "g2", while put on a Number returns null.
    assertEquals("\"g2\"", probe(a, "_internal_action('primitive', {action: 'get', object: {_id: 2, _source: 'global', entityName: 'Place'}, type: 'Record'})"));
    assertEquals("null", probe(a, "_internal_action('primitive', {action: 'put', object: 2.5, type: 'Number'})"));
    String tokyo = "new Occasio.Types.TimeZone({identifier: 'Asia/Tokyo'})";
    // Epoch 0 in Asia/Tokyo (UTC+9) becomes 09:00:00 on 1 January 1970. Converting that DateTime
    // back gives a Date whose getTime is 0, so the round trip is exact.
    String dt = probe(a, "_internal_action('convert_time_zone', {time_zone: " + tokyo + ", timestamp: new Date(0)})");
    assertEquals("{\"date\":{\"month\":1,\"type\":\"Date\",\"year\":1970,\"day\":1},\"type\":\"DateTime\",\"time\":{\"hours\":9,\"seconds\":0,\"type\":\"Time\",\"minutes\":0}}", dt);
    assertEquals("0", probe(a, "_internal_action('convert_time_zone', {time_zone: " + tokyo + ", date_time: " + dt + "}).getTime()"));
  }

  @Test public void clipboardAndUserDataCollection() {
    probe(a, "_internal_action('clipboard', {copy: 'cc'})");
    // Reads the clipboard through the Robolectric application context.
    ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("cc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    // Collection starts disabled. After the set call it reads true both in script and in
    // isUserDataCollectionAllowed.
    assertEquals("false", probe(a, "_internal_action('user_data_collection', {action: 'get'})"));
    probe(a, "_internal_action('user_data_collection', {action: 'set', enabled: true})");
    assertEquals("true", probe(a, "_internal_action('user_data_collection', {action: 'get'})"));
    assertTrue(BaseOccasioApplication.getGlobalProperties().isUserDataCollectionAllowed());
  }

  @Test public void modalPopClosesTheTopModal() {
    // 'Open' shows the first modal, and its 'Close' button removes it, which is checked by tag.
    click(a, "Open");
    ModalFragment modal = (ModalFragment) a.getSupportFragmentManager().findFragmentByTag("MODAL_FRAGMENT_TAG1");
    find(modal.getPushFragment().getTopFragment().requireView(), "Close").performClick();
    TestApp.idle();
    assertNull(a.getSupportFragmentManager().findFragmentByTag("MODAL_FRAGMENT_TAG1"));
  }
}
