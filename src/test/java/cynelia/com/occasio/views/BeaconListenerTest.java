/*
 * Launches the views-beacons fixture app and feeds BeaconManager synthetic beacons, reading the
 * events the listener logs through Screen.logged. A beacon with the wrong minor or a weak signal
 * gives no event. Two strong readings of the matching beacon give one appear entry. Once 40
 * seconds of main-looper time pass with no further readings, one disappear entry follows.
 */
package cynelia.com.occasio.views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.region.beacon.manager.Beacon;
import cynelia.com.occasio.region.beacon.manager.BeaconManager;

import static org.junit.Assert.*;

/** beacon_listener: its beacon set and rssi filter what BeaconManager reports to its events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BeaconListenerTest.App.class)
public class BeaconListenerTest {
  /**
   * The name passed to TestApp selects the fixture the app loads.
   */
  public static class App extends TestApp { public App() { super("views-beacons"); } }

  private static final String UUID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";

  @Test
  public void appearAndDisappearOfMatchingBeacons() {
    TestApp.launch();
    // Drains what launch logged, so later checks see only beacon events.
    Screen.logged();
    BeaconManager manager = BeaconManager.getInstance();
    assertEquals(1, manager.getFilters().size());
    // The single filter matches uuid, major 1 and minor 2 even at rssi 0, so signal strength is
    // judged outside the filter.
    assertTrue(manager.getFilters().iterator().next().matchesBeacon(new Beacon(UUID, 1, 2, 0)));
    // Minor 3 fails the filter and -90 is too weak, so neither reading may log anything.
    manager.handleBeacon(new Beacon(UUID, 1, 3, -50));
    manager.handleBeacon(new Beacon(UUID, 1, 2, -90));
    TestApp.idle();
    assertEquals(Collections.emptyList(), Screen.logged());
    // Two strong readings of the same beacon must give just one appear entry.
    manager.handleBeacon(new Beacon(UUID, 1, 2, -60));
    manager.handleBeacon(new Beacon(UUID, 1, 2, -55));
    TestApp.idle();
    List<String> appeared = Screen.logged();
    assertEquals(1, appeared.size());
    assertTrue(appeared.get(0), appeared.get(0).startsWith("appear ") && appeared.get(0).contains("\"minor\":2"));
    ShadowLooper.idleMainLooper(40, java.util.concurrent.TimeUnit.SECONDS);
    List<String> left = Screen.logged();
    assertEquals(1, left.size());
    assertTrue(left.get(0), left.get(0).startsWith("disappear ") && left.get(0).contains(UUID));
  }
}
