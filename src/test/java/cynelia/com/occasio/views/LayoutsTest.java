/*
 * Robolectric tests of the layout views launched with "views-layouts". They check row and column
 * orientation, overlaid children that share a top edge, vertical and horizontal scrolling
 * containers, children that a switch shows and hides, and a scroll action. Each text sits one
 * level inside its cell, so the tests step up through getParent to reach the layout.
 */
package cynelia.com.occasio.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import org.junit.Before;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cynelia.com.occasio.TestApp;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = LayoutsTest.App.class)
public class LayoutsTest {
  public static class App extends TestApp { public App() { super("views-layouts"); } }

  private android.app.Activity activity;
  private View root;

  @Before
  public void launch() {
    activity = TestApp.launch();
    root = Screen.root(activity);
    Screen.logged();
  }

  @Test
  public void layoutsStackOrOverlayTheirChildren() {
    LinearLayout row = (LinearLayout) Screen.text(root, "a").getParent().getParent();
    assertEquals(LinearLayout.HORIZONTAL, row.getOrientation());
    LinearLayout column = (LinearLayout) Screen.text(root, "v1").getParent().getParent();
    assertEquals(LinearLayout.VERTICAL, column.getOrientation());
    View o1 = (View) Screen.text(root, "o1").getParent(), o2 = (View) Screen.text(root, "o2").getParent();
    assertSame(o1.getParent(), o2.getParent());
    // Overlaid children share a parent and start at the same top edge.
    assertEquals(o1.getTop(), o2.getTop());
    View oc1 = (View) Screen.text(root, "oc1").getParent(), oc2 = (View) Screen.text(root, "oc2").getParent();
    assertEquals(oc1.getTop(), oc2.getTop());
    assertTrue(oc1.getParent().getParent() instanceof ScrollView);
    View h1 = (View) Screen.text(root, "h1").getParent(), h2 = (View) Screen.text(root, "h2").getParent();
    assertTrue(h1.getParent().getParent() instanceof HorizontalScrollView);
    // The two children sit side by side with no gap: h1's right edge is h2's left edge.
    assertEquals(h1.getRight(), h2.getLeft());
    // A view variable of a data type given in its object form, as the app definition gives it.
    assertNotNull(Screen.text(root, "{\"latitude\":1,\"longitude\":2}"));
    View v1 = (View) Screen.text(root, "v1").getParent();
    assertEquals(0, v1.getLeft());
    // No text view on the screen reads "no id".
    assertNull(Screen.text(root, "no id"));
  }

  @Test
  public void replicatedChildrenFollowTheirVisibility() {
    // texts lists shown views only, so b and v2 are missing before the switch is tapped.
    assertEquals(Arrays.asList("a", "c", "v1"), Screen.texts(root).subList(0, 3));
    Screen.first(root, Switch.class).performClick();
    TestApp.idle();
    // Lays the screen out again, so the children that were just shown count as shown.
    Screen.root(activity);
    assertEquals(Arrays.asList("a", "b", "c", "v1", "v2"), Screen.texts(root).subList(0, 5));
    Screen.first(root, Switch.class).performClick();
    TestApp.idle();
    // A second tap hides b and v2 again.
    assertEquals(Arrays.asList("a", "c", "v1", "o1"), Screen.texts(root).subList(0, 4));
  }

  @Test
  public void scrollActionBringsAContainerToItsTop() {
    ScrollView page = Screen.first(root, ScrollView.class);
    page.scrollTo(0, 40);
    assertEquals(40, page.getScrollY());
    // Tapping Top scrolls the page container back to 0.
    Screen.text(root, "Top").performClick();
    TestApp.idle();
    assertEquals(0, page.getScrollY());
  }
}
