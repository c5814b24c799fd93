package cynelia.com.occasio.map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.MapManager;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths.PathNetworkGraph;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)

public class RouteScratchTest {
    static String v(double lat, double lng) { return "{\"latitude\":" + lat + ",\"longitude\":" + lng + "}"; }
    static String e(int a, int b, double d, String flags, double la, double lo, double lb, double lob) {
        return "{\"start_vertex\":" + a + ",\"end_vertex\":" + b + ",\"distance\":" + d + ",\"flags\":" + flags + ",\"control_point_1\":" + v(la, lo) + ",\"control_point_2\":" + v(lb, lob) + "}";
    }
    @Test
    public void route() throws Exception {
        // square: 0 -> 1 -> 2 (short, stairs) and 0 -> 3 -> 2 (long, step-free)
        String json = "{\"vertices\":[" + v(51.500, -0.100) + "," + v(51.501, -0.100) + "," + v(51.501, -0.099) + "," + v(51.500, -0.099) + "],"
            + "\"edges\":[" + e(0, 1, 111, "[]", 51.5003, -0.1, 51.5007, -0.1) + "," + e(1, 2, 70, "[\"unsuitable_for_disabled\"]", 51.501, -0.0997, 51.501, -0.0993) + ","
            + e(0, 3, 70, "[]", 51.5, -0.0997, 51.5, -0.0993) + "," + e(3, 2, 200, "[]", 51.5003, -0.099, 51.5007, -0.099) + "]}";
        PathNetworkGraph graph = new PathNetworkGraph(new org.json.JSONObject(json));
        MapManager.PossiblePaths p = MapManager.getDirectionsPath(graph, new Location(51.500, -0.100), Collections.singletonList(new Location(51.501, -0.099)));
        System.out.println("MULTI " + p.areMultipleRoutesAvailable() + " avoid " + p.canAvoidUnevenTerrainDirections());
        System.out.println("NORMAL " + p.getDirections(false));
        System.out.println("STEPFREE " + p.getDirections(true));
    }
}
