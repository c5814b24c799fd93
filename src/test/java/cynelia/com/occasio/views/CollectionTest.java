/*
 * Checks collection view layout against fixture apps: the default fixture has a header and
 * replicated cells, FixedApp uses fixed column and row sizes, and two variants change the column
 * count mode and autoscroll. The variants edit FixedApp's JSON with String.replace, so their
 * search text must match the fixture exactly; otherwise replace changes nothing. cells launches,
 * drains the log and returns the cell views present in the hierarchy.
 */
package cynelia.com.occasio.views;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell.CollectionViewCell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** collection_view, collection_view_group, collection_view_cell: cells, header, sizes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CollectionTest.App.class)
public class CollectionTest {
  public static class App extends TestApp { public App() { super("views-collection"); } }
  public static class FixedApp extends TestApp { public FixedApp() { super("views-collection-fixed"); } }
  public static class MinimumCountApp extends FixedApp {
    /**
     * Swaps the fixed count of 3 for minimum mode, so the count comes from the width.
     */
    @Override public String getOccasioJson() {
      return super.getOccasioJson().replace("\"column_count\":{\"value\":3}", "\"column_count_mode\":{\"dataType\":\"Enum\",\"value\":\"minimum\"}");
    }
  }

  public static class AutoscrollApp extends FixedApp {
    @Override public String getOccasioJson() {
      // One column with 700-high rows, and autoscroll every 0.5 seconds.
      return super.getOccasioJson().replace("\"column_count\":{\"value\":3}", "\"column_count\":{\"value\":1},\"autoscroll_enabled\":{\"value\":true},\"autoscroll_duration\":{\"value\":0.5}")
        .replace("\"row_size\":{\"value\":50}", "\"row_size\":{\"value\":700}");
    }
  }

  private static List<CollectionViewCell> cells() {
    Activity activity = TestApp.launch();
    Screen.root(activity);
    Screen.logged();
    // Only cells that are laid out exist as views, so the count can be less than the adapter's.
    return Screen.all(Screen.root(activity), CollectionViewCell.class);
  }

  @Test
  @Config(application = AutoscrollApp.class)
  public void halfSecondAutoscrollWaitsHalfASecondBeforeItMovesOn() {
    GridLayoutManager layout = (GridLayoutManager) Screen.first(Screen.root(TestApp.launch()), RecyclerView.class).getLayoutManager();
    // At 300 ms the list has not moved. By 600 ms it shows item 1, which fits a 500 ms wait.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertEquals(0, layout.findFirstVisibleItemPosition());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertEquals(1, layout.findFirstVisibleItemPosition());
  }

  @Test
  public void visibleReplicatedCellsFillColumnsWithGaps() {
    List<CollectionViewCell> cells = cells();
    View root = cells.get(0).getRootView();
    // The adapter reports four items, the first text is the "Head" header, and three cell views
    // show a, c and d.
    assertEquals(4, Screen.first(root, RecyclerView.class).getAdapter().getItemCount());
    assertEquals("Head", Screen.texts(root).get(0));
    assertEquals(3, cells.size());
    assertEquals(Arrays.asList("a", "c", "d"), Arrays.asList(Screen.texts(cells.get(0)).get(0), Screen.texts(cells.get(1)).get(0), Screen.texts(cells.get(2)).get(0)));
    // Two columns with a 10-pixel gap: each is (recycler width - 10) / 2 wide. Cells are square,
    // the second starts after one width plus the gap, and the third wraps to the left edge.
    int width = (Screen.first(root, RecyclerView.class).getWidth() - 10) / 2;
    assertEquals(width, cells.get(0).getWidth());
    assertEquals(width, cells.get(0).getHeight());
    assertEquals(width + 10, cells.get(1).getLeft());
    assertEquals(cells.get(0).getTop(), cells.get(1).getTop());
    assertEquals(0, cells.get(2).getLeft());
    // Clicking a cell logs "cell" once the looper runs.
    cells.get(1).performClick();
    TestApp.idle();
    assertEquals(Collections.singletonList("cell"), Screen.logged());
  }

  @Test
  @Config(application = CollectionTest.FixedApp.class)
  public void fixedColumnAndRowSizes() {
    List<CollectionViewCell> cells = cells();
    assertEquals(3, cells.size());
    for (int i = 0; i < 3; i++) {
      // The fixed sizes are 100 wide and 50 high, and all three cells share the first row.
      assertEquals(100, cells.get(i).getWidth());
      assertEquals(50, cells.get(i).getHeight());
      assertEquals(cells.get(0).getTop(), cells.get(i).getTop());
    }
    assertTrue(cells.get(1).getLeft() > cells.get(0).getLeft());
  }

  @Test
  @Config(application = CollectionTest.MinimumCountApp.class)
  public void minimumColumnCountFitsTheColumnsInTheWidth() {
    List<CollectionViewCell> cells = cells();
    assertEquals(3, cells.size());
    View root = cells.get(0).getRootView();
    // Minimum mode fits as many 100-wide columns as the width allows, so a 320 px recycler gives
    // 3. That puts the third cell on the first row.
    int columns = Screen.first(root, RecyclerView.class).getWidth() / 100;
    assertEquals(((GridLayoutManager) Screen.first(root, RecyclerView.class).getLayoutManager()).getSpanCount(), columns);
    assertEquals(cells.get(0).getTop(), cells.get(2).getTop());
  }
}
