/*
 * Tests `liveDataLoading` and `liveDataUpdated` against the `LiveDataUpdate` instance returned by
 * `getInstance`. `watch` evaluates a node, subscribes the observer to what it registered, and
 * returns the typed value, so the `fired` counter shows when a fetch notifies subscribers. The
 * sequence requested, fetched, requested again, then failed checks the loading flag and the
 * updated timestamp after each step.
 */
package cynelia.com.occasio.scream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.scream.schema.LiveData;
import cynelia.com.occasio.scream.schema.LiveDataUpdate;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.variables_scope.VariableScope;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LiveDataFunctionsTest {
  private int fired;
  private final Observer observer = new Observer() {
    @Override
    protected void update() {
      fired++;
    }
  };

  private Object watch(Node node) {
    UpdatableSet updatables = new UpdatableSet();
    Object value = node.value(new VariableScope(), updatables);
    for (UpdatingType updatingType : updatables) {
      updatingType.getUpdateManager().subscribe(observer);
    }
    return value;
  }

  @Test
  public void liveDataLoadingAndUpdated() throws Exception {
    Node loading = Scream.node("{'type':'liveDataLoading'}");
    Node updated = Scream.node("{'type':'liveDataUpdated'}");
    LiveDataUpdate liveData = LiveDataUpdate.getInstance();
    liveData.updateRequested();
    // Only this watch subscribes before the fetch, so the fetch fires the observer exactly once.
    assertEquals(new Bool(true), watch(loading));
    liveData.updateFetched(new LiveData(new JSONObject("{'updated':'2024-05-01T10:00:00Z','values':{}}")));
    assertEquals(1, fired);
    assertEquals(new Bool(false), watch(loading));
    // The fetched `updated` field, 2024-05-01T10:00:00Z, is 1714557600000 ms since the epoch.
    assertEquals(new TStamp(1714557600000L), watch(updated));
    liveData.updateRequested();
    // A failed update clears loading as well, so the flag does not stay true after an error.
    liveData.updateFailed();
    assertEquals(new Bool(false), watch(loading));
  }
}
