/*
 * Checks the bottom navigation tabs on the app built with the name "app-tab". It covers two tabs
 * titled A and B, switching between them, back returning to the previous tab, and reselecting a
 * tab dropping the pages pushed on it. screen collects the visible texts under the push fragment
 * to tell which page is showing.
 */
package cynelia.com.occasio.app;

import android.view.Menu;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.ui.MainActivity;

import static cynelia.com.occasio.app.NavigationTest.click;
import static cynelia.com.occasio.app.NavigationTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TabGroupTest.App.class)
public class TabGroupTest {
  public static class App extends TestApp { public App() { super("app-tab"); } }

  private static List<String> screen(MainActivity activity) {
    return texts(activity.getPushFragment().requireView(), new ArrayList<>());
  }

  @Test
  public void tabsSwitchKeepHistoryForBackAndReselectPopsToRoot() {
    MainActivity activity = TestApp.launch();
    BottomNavigationView nav = activity.findViewById(ResourceIds.bottom_navigation);
    Menu menu = nav.getMenu();
    // Item ids are used directly below: id 1 shows B's page and id 0 shows A's.
    assertEquals(2, menu.size());
    assertEquals("A", menu.getItem(0).getTitle().toString());
    assertEquals("B", menu.getItem(1).getTitle().toString());
    assertTrue(screen(activity).contains("Ay"));

    nav.setSelectedItemId(1);
    TestApp.idle();
    assertTrue(screen(activity).contains("Bee"));
    assertFalse(screen(activity).contains("Ay"));

    // Back after a tab switch returns to tab A instead of finishing the activity.
    activity.onBackPressed();
    TestApp.idle();
    assertTrue(screen(activity).contains("Ay"));
    assertFalse(activity.isFinishing());

    click(activity.getPushFragment().requireView(), "Deeper");
    assertTrue(screen(activity).contains("Deep"));
    // Selecting tab A again after 'Deeper' pops back to its root page.
    nav.setSelectedItemId(0);
    TestApp.idle();
    assertTrue(screen(activity).contains("Ay"));
    assertFalse(screen(activity).contains("Deep"));
  }
}
