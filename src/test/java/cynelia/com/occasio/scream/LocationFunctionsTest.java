/*
 * Tests the location script functions by building nodes from single-quoted JSON through the Scream
 * helpers and checking their values. Values that depend on live state, such as the user location
 * and the last analytics report, are checked with watch. It evaluates a node, subscribes the
 * shared observer to every updating type that the evaluation registered, and counts notifications
 * in fired, so a test can tell that a change was pushed. Null arguments are expected to give null
 * or false rather than throw. The directions test writes a path graph file under the data
 * directory before it evaluates anything that names that network.
 */
package cynelia.com.occasio.scream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import cynelia.com.occasio.data_management.MediaItemIds;
import cynelia.com.occasio.io.types.data.individual.Distance;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.io.types.data.individual.Path;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.io.types.data.individual.TimeInterval;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection;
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
  /**
   * Notification counter bumped by observer; JUnit 4 creates a new test instance per test method,
   * so it starts at zero in each test.
   */
  private int fired;
  private final Observer observer = new Observer() {
    @Override
    protected void update() {
      fired++;
    }
  };

  /**
   * Evaluates in a fresh scope while collecting the node's dependencies into updatables, then
   * subscribes observer to each one so later changes in those sources raise fired. Each call
   * subscribes again, so a test that watches twice checks fired before the second call.
   */
  private Object watch(Node node) {
    UpdatableSet updatables = new UpdatableSet();
    Object value = node.value(new VariableScope(), updatables);
    for (UpdatingType updatingType : updatables) {
      updatingType.getUpdateManager().subscribe(observer);
    }
    return value;
  }

  /**
   * Doubles are concatenated through Double.toString, so location(0, 1) yields latitude 0.0 and
   * longitude 1.0 in the literal.
   */
  private static String location(double lat, double lng) {
    return "{'dataType':'Location','value':{'latitude':" + lat + ",'longitude':" + lng + "}}";
  }

  @Test
  public void userLocation() throws Exception {
    Node node = Scream.node("{'type':'userLocation'}");
    // Watched before the fix is set so that the subscription exists when setLocation notifies.
    watch(node);
    android.location.Location fix = new android.location.Location("test");
    fix.setLatitude(52.3712);
    fix.setLongitude(4.8957);
    fix.setTime(System.currentTimeMillis());
    LocationManager.getInstance().setLocation(fix);
    // Only a positive count is required, since the first watch subscribed observer once and the
    // number of notifications setLocation sends is not pinned here.
    assertTrue(fired > 0);
    assertEquals(new Location(52.3712, 4.8957), watch(node));
  }

  @Test
  public void distanceBetween() throws Exception {
    Distance distance = (Distance) eval("{'type':'distanceBetween','arguments':[" + location(0, 0) + "," + location(0, 1) + "]}");
    // One degree of longitude on the equator of a sphere with mean radius 6371 km is
    // 2π·6371000/360 ≈ 111195 metres; the tolerance is 1 metre.
    assertEquals(111195, num(distance), 1);
    assertNull(eval("{'type':'distanceBetween','arguments':[" + location(0, 0) + ",null]}"));
  }

  @Test
  public void locationInRegion() throws Exception {
    String region = "{'dataType':'Region','value':{'regions':[{'latitude':10,'longitude':10,'radius':5},"
        + "{'latitude':0,'longitude':0,'radius':1000}]}}";
    // The first subregion, at (10,10) with radius 5, contains neither point. The second is centred
    // on the origin with radius 1000, taken as metres as these results bear out. A point 0.005°
    // east is about 556 m away and falls inside, while 0.02° east is about 2224 m away and falls
    // outside.
    assertEquals(true, prim("{'type':'locationInRegion','arguments':[" + location(0, 0.005) + "," + region + "]}"));
    assertEquals(false, prim("{'type':'locationInRegion','arguments':[" + location(0, 0.02) + "," + region + "]}"));
    // A null location gives false rather than null.
    assertEquals(false, prim("{'type':'locationInRegion','arguments':[null," + region + "]}"));
  }

  private static Object prim(String json) throws Exception {
    // Unwraps the Bool result to its Java primitive so it compares equal to the literal true or
    // false.
    return Scream.prim(eval(json));
  }

  @Test
  public void pathDistanceAndTravelTime() throws Exception {
    VariableScope scope = new VariableScope();
    // A Path built from a Distance of 110 reports that distance back. Its travel time of 100
    // implies 110 / 100 = 1.1 distance units per second.
    scope.setVariableValueForName("path", new Path(new Distance(110)));
    assertEquals(new Distance(110), eval("{'type':'pathDistance','arguments':[{'variable':'path'}]}", scope));
    TimeInterval time = (TimeInterval) eval("{'type':'pathTravelTime','arguments':[{'variable':'path'}]}", scope);
    assertEquals(100, num(time), 0.001);
    assertNull(eval("{'type':'pathTravelTime','arguments':[null]}"));
  }

  @Test
  public void directions() throws Exception {
    // Edge template filled by String.format with start vertex index, end vertex index and
    // distance. Both control points are fixed at the midpoint of the first segment for every edge.
    String edge = "{'start_vertex':%d,'end_vertex':%d,'distance':%d,'flags':[],"
        + "'control_point_1':{'latitude':0,'longitude':0.0005},'control_point_2':{'latitude':0,'longitude':0.0005}}";
    // Three vertices on the equator, 0.001° apart. Edge 0→1 has distance 100 and edge 1→2 has
    // distance 150.
    String graph = "{'vertices':[{'latitude':0,'longitude':0},{'latitude':0,'longitude':0.001},{'latitude':0,'longitude':0.002}],"
        + "'edges':[" + String.format(edge, 0, 1, 100) + "," + String.format(edge, 1, 2, 150) + "]}";
    // The file sits in media/scream-paths under the data root so that the PathNetwork value
    // 'scream-paths' finds it; mkdirs creates the folder when it is absent.
    File file = new File(MediaItemIds.getDataDirectories().getRootPath(), "media/scream-paths/graph.json");
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), new JSONObject(graph).toString().getBytes(StandardCharsets.UTF_8));
    VariableScope scope = new VariableScope();
    // Two targets, just past vertex 2 and just past vertex 1. The expected 100 below shows that
    // the route ends at the nearer target, reached over edge 0→1 alone.
    scope.setVariableValueForName("targets", new StaticGenericCollection<>(Arrays.asList(new Location(0, 0.0021), new Location(0, 0.0011))));
    // The start point lies just west of vertex 0.
    String directions = "{'type':'directions','arguments':[" + location(0, -0.0001)
        + ",{'variable':'targets'},{'dataType':'PathNetwork','value':'scream-paths'}]}";
    assertEquals(100, num(eval("{'type':'pathDistance','arguments':[" + directions + "]}", scope)), 0.001);
    scope.setVariableValueForName("targets", new StaticGenericCollection<>(new Location(0, 0.0021)));
    // With only the far target left, the route takes both edges: 100 + 150 = 250.
    assertEquals(250, num(eval("{'type':'pathDistance','arguments':[" + directions + "]}", scope)), 0.001);
  }

  @Test
  public void latestReportedLocationTimestamp() throws Exception {
    Node node = Scream.node("{'type':'latestReportedLocationTimestamp'}");
    AnalyticsReporter reporter = AnalyticsReporter.getInstance();
    // The singleton's field is reset so that the null case does not depend on what other code left
    // in it.
    reporter.lastReported = null;
    assertNull(watch(node));
    reporter.lastReported = new TStamp(1234L);
    // Assigning the field notifies nobody by itself. The explicit fireUpdate gives exactly one
    // notification to the single subscription made by watch.
    reporter.getUpdateManager().fireUpdate();
    assertEquals(1, fired);
    assertEquals(new TStamp(1234L), watch(node));
  }
}
