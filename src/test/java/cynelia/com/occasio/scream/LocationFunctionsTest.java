package cynelia.com.occasio.scream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cynelia.com.occasio.io.types.data.individual.Distance;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.io.types.data.individual.Path;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.io.types.data.individual.TimeInterval;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.utils.AnalyticsReporter;
import cynelia.com.occasio.utils.LocationManager;
import cynelia.com.occasio.variables_scope.VariableScope;

import static cynelia.com.occasio.scream.Scream.eval;
import static cynelia.com.occasio.scream.Scream.num;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocationFunctionsTest {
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

  private static String location(double lat, double lng) {
    return "{'dataType':'Location','value':{'latitude':" + lat + ",'longitude':" + lng + "}}";
  }

  @Test
  public void userLocation() throws Exception {
    Node node = Scream.node("{'type':'userLocation'}");
    watch(node);
    android.location.Location fix = new android.location.Location("test");
    fix.setLatitude(52.37);
    fix.setLongitude(4.89);
    fix.setTime(System.currentTimeMillis());
    LocationManager.getInstance().setLocation(fix);
    assertTrue(fired > 0);
    assertEquals(new Location(52.37, 4.89), watch(node));
  }

  @Test
  public void distanceBetween() throws Exception {
    Distance distance = (Distance) eval("{'type':'distanceBetween','arguments':[" + location(0, 0) + "," + location(0, 1) + "]}");
    assertEquals(111195, num(distance), 1);
    assertNull(eval("{'type':'distanceBetween','arguments':[" + location(0, 0) + ",null]}"));
  }

  @Test
  public void locationInRegion() throws Exception {
    String region = "{'dataType':'Region','value':{'regions':[{'latitude':10,'longitude':10,'radius':5},"
        + "{'latitude':0,'longitude':0,'radius':1000}]}}";
    assertEquals(true, prim("{'type':'locationInRegion','arguments':[" + location(0, 0.005) + "," + region + "]}"));
    assertEquals(false, prim("{'type':'locationInRegion','arguments':[" + location(0, 0.02) + "," + region + "]}"));
    assertNull(eval("{'type':'locationInRegion','arguments':[null," + region + "]}"));
  }

  private static Object prim(String json) throws Exception {
    return Scream.prim(eval(json));
  }

  @Test
  public void pathDistanceAndTravelTime() throws Exception {
    VariableScope scope = new VariableScope();
    scope.setVariableValueForName("path", new Path(new Distance(110)));
    assertEquals(new Distance(110), eval("{'type':'pathDistance','arguments':[{'variable':'path'}]}", scope));
    TimeInterval time = (TimeInterval) eval("{'type':'pathTravelTime','arguments':[{'variable':'path'}]}", scope);
    assertEquals(100, num(time), 0.001);
    assertNull(eval("{'type':'pathTravelTime','arguments':[null]}"));
  }

  @Test
  public void latestReportedLocationTimestamp() throws Exception {
    Node node = Scream.node("{'type':'latestReportedLocationTimestamp'}");
    AnalyticsReporter reporter = AnalyticsReporter.getInstance();
    reporter.lastReported = null;
    assertNull(watch(node));
    reporter.lastReported = new TStamp(1234L);
    reporter.getUpdateManager().fireUpdate();
    assertEquals(1, fired);
    assertEquals(new TStamp(1234L), watch(node));
  }
}
