/*
 * Checks how the app picks localized text, the tab bar colours and the analytics opt-in. It runs
 * under a fr-rCA device configuration with an App whose locale list holds only de and fr. Each
 * test launches MainActivity through TestApp and sends _internal_action calls as script text, then
 * compares the string results with fixed expectations.
 */
package cynelia.com.occasio.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.ui.MainActivity;

import static cynelia.com.occasio.app.ActionsTest.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppearanceTest.App.class, qualifiers = "fr-rCA")
public class AppearanceTest {
  /**
   * Reuses the tab-group App and overrides only the locale list, so the tab bar checked below
   * comes from that app.
   */
  public static class App extends TabGroupTest.App {
    @Override
    public String[] getLocaleList() { return new String[] {"de", "fr"}; }
  }

  @Test
  public void deviceLanguagePicksTheLocaleTableOverConfigurationAndStrings() {
    MainActivity activity = TestApp.launch();
    // The device asks for fr-CA, but the list offers only de and fr, so the default locale is
    // expected to settle on plain fr.
    assertEquals("fr", Locale.getDefault().toString());
    assertEquals("Bonjour Ann", js(activity, "_internal_action('localized', {key: 'greet', tokens: {name: 'Ann'}})"));
    // The key 'shared' is expected to give the de locale entry, and the configuration lookup below
    // returns the same text, while 'host' has only a configuration value.
    assertEquals("de locale", js(activity, "_internal_action('localized', {key: 'shared'})"));
    // A key with no locale table entry falls back to the Android string resource of the same name.
    assertEquals(activity.getString(cynelia.com.occasio.R.string.native_general_dialog_options_ok),
      js(activity, "_internal_action('localized', {key: 'native_general_dialog_options_ok'})"));
    assertEquals("de locale", js(activity, "_internal_action('configuration', {key: 'shared'})"));
    assertEquals("h.example", js(activity, "_internal_action('configuration', {key: 'host'})"));
  }

  @Test
  public void tabBarTakesTheGlobalColours() {
    MainActivity activity = TestApp.launch();
    BottomNavigationView nav = activity.findViewById(ResourceIds.bottom_navigation);
    // The background and the checked icon tint take the global colours, and unchecked icons are
    // expected white.
    assertEquals(0xff112233, ((ColorDrawable) nav.getBackground()).getColor());
    int[] checked = {android.R.attr.state_checked};
    assertEquals(0xffff0000, nav.getItemIconTintList().getColorForState(checked, 0));
    assertEquals(Color.WHITE, nav.getItemIconTintList().getColorForState(new int[0], 0));
  }

  @Test
  public void userDataCollectionDisabledByConfigUntilTheUserOptsIn() {
    MainActivity activity = TestApp.launch();
    // Collection starts as "false" under this config. Setting it to true flips both the script
    // answer and isAnalyticsDisabled.
    assertEquals("false", js(activity, "_internal_action('user_data_collection', {action: 'get'})"));
    assertTrue(BaseOccasioApplication.getGlobalProperties().isAnalyticsDisabled());
    js(activity, "_internal_action('user_data_collection', {action: 'set', enabled: true})");
    assertEquals("true", js(activity, "_internal_action('user_data_collection', {action: 'get'})"));
    assertFalse(BaseOccasioApplication.getGlobalProperties().isAnalyticsDisabled());
  }
}
