/*
 * Tests MapManager route search over a PathNetworkGraph built from the "graph.json" entry under
 * "map-paths" in map-media.json. route() rebuilds the graph on each call and asks for directions
 * from one location to the nearest of the given destinations. The result holds a normal route and,
 * where one exists, a step-free one, chosen by getDirections(boolean). Distances and walking times
 * are whole numbers fixed by the test data.
 */
package cynelia.com.occasio.map;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.MapManager;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths.PathNetworkGraph;

import static org.junit.Assert.*;

/** Walking routes over the path network of map-media.json: a square 0-1-2-3 with steps on 1-2, a one-way 3-4 and a stepped spur 2-5. */
@RunWith(RobolectricTestRunner.class)
public class PathNetworkTest {
  /**
   * START is not one of the named vertices, so a route from it begins off the network; its first
   * point is still START itself.
   */
  private static final Location START = new Location(51.4988, -0.1), V0 = new Location(51.499, -0.1), V2 = new Location(51.5, -0.099),
    V3 = new Location(51.499, -0.099), V4 = new Location(51.4985, -0.0995), V5 = new Location(51.5005, -0.099);

  private static PathNetworkGraph graph() throws Exception {
    // Read from the test resources each time, so no graph state is shared between calls.
    return new PathNetworkGraph(new JSONObject(TestApp.read("map-media.json")).getJSONObject("map-paths").getJSONObject("graph.json"));
  }

  private static MapManager.PossiblePaths route(Location from, Location... to) throws Exception {
    return MapManager.getDirectionsPath(graph(), from, Arrays.asList(to));
  }

  @Test
  public void shortestRouteAndStepFreeAlternativeWithDistanceAndWalkingTime() throws Exception {
    MapManager.PossiblePaths paths = route(START, V2);
    assertTrue(paths.areMultipleRoutesAvailable());
    assertTrue(paths.canAvoidUnevenTerrainDirections());
    MapManager.Directions normal = paths.getDirections(false), stepFree = paths.getDirections(true);
    // The step-free route through V0 and V3 is 270 m against 181 m, 89 m longer, and 80 s slower.
    assertEquals(181, normal.distanceMeters);
    assertEquals(165, normal.walkInSeconds);
    assertEquals(270, stepFree.distanceMeters);
    assertEquals(245, stepFree.walkInSeconds);
    List<LatLng> points = stepFree.path.getPoints();
    assertEquals(START.getLatLng(), points.get(0));
    assertEquals(V2.getLatLng(), points.get(points.size() - 1));
    assertTrue(points.contains(V0.getLatLng()) && points.contains(V3.getLatLng()));
    assertFalse(normal.path.getPoints().contains(V3.getLatLng()));
    // The destination is the same Location instance that was passed in, not a copy.
    assertSame(V2, normal.toLocation);
  }

  @Test
  public void nearestOfSeveralDestinationsAndTheSameRouteWhenNoStepsLieOnIt() throws Exception {
    MapManager.PossiblePaths paths = route(V0, V2, V3);
    // From V0, V3 at 70 m is picked over V2.
    assertSame(V3, paths.getDirections(false).toLocation);
    assertEquals(70, paths.getDirections(false).distanceMeters);
    // No steps lie on the 70 m route, so only one route exists, yet it still counts as avoiding
    // uneven terrain.
    assertFalse(paths.areMultipleRoutesAvailable());
    assertTrue(paths.canAvoidUnevenTerrainDirections());
    // getDistance agrees with the chosen route's 70 m.
    assertEquals(70, MapManager.getDistance(graph(), V0, Arrays.asList(V2, V3), false), 0.001);
  }

  @Test
  public void stepsOnlyRouteOneWayEdgesAndUnreachableDestinations() throws Exception {
    MapManager.PossiblePaths stepsOnly = route(V0, V5);
    assertFalse(stepsOnly.canAvoidUnevenTerrainDirections());
    assertFalse(stepsOnly.areMultipleRoutesAvailable());
    assertEquals(231, stepsOnly.getDirections(false).distanceMeters);
    // V5 is reachable only over the stepped spur, so there are no step-free directions.
    assertNull(stepsOnly.getDirections(true));

    assertEquals(60, route(V3, V4).getDirections(false).distanceMeters);
    // Against the one-way edge there is no route at all, and route() returns null instead of an
    // empty result.
    assertNull(route(V4, V3));
  }
}
