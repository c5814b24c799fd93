/*
 * Launches the "views-table" screen and checks that the table's list holds six items, that it
 * shows its texts in order, and that cell taps are logged in the order they were made.
 */
package cynelia.com.occasio.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import cynelia.com.occasio.TestApp;

import static org.junit.Assert.*;

/** table, table_group, standard_table_cell, custom_table_cell; cells replicated over a collection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TableTest.App.class)
public class TableTest {
  public static class App extends TestApp { public App() { super("views-table"); } }

  @Test
  public void groupsListTheirCellsInOrder() {
    View root = Screen.root(TestApp.launch());
    Screen.logged();
    RecyclerView list = Screen.first(root, RecyclerView.class);
    // There are six adapter items but seven shown texts, so the texts are not one per item.
    assertEquals(6, list.getAdapter().getItemCount());
    assertEquals(Arrays.asList("Title", "Sub", "Bare", "Custom", "a", "c", "d"), Screen.texts(list));
    ((View) Screen.text(root, "Title").getParent().getParent()).performClick();
    ((View) Screen.text(root, "Custom").getParent().getParent()).performClick();
    TestApp.idle();
    // Each tapped cell logs its own line, standard before custom, in the order of the taps.
    assertEquals(Arrays.asList("standard", "custom"), Screen.logged());
  }
}
