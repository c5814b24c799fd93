/*
 * Builds a routable network of geographic points from JSON and answers nearest-point, distance and
 * route queries over it. The constructor parses vertices first, then edges that refer to those
 * vertices. It turns the edges into directed lists for up to two Graph instances: one with every
 * edge, and one without edges flagged unsuitable_for_disabled. Each query picks one of the two by
 * its avoidUnevenTerrain flag and delegates to that Graph.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths;

import android.util.Log;

import cynelia.com.occasio.io.types.data.individual.Location;

import geo.maps.spherical.util.GeoDistance;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PathNetworkGraph {

    private static final String TAG = "Paths";

    private final List<Vertex> vertices;

    private final Graph mPathsGraph;
    private final Graph mPathsGraphAvoidingUnevenTerrain;

    /**
     * Vertices must be parsed before edges, because each edge is built against the already filled
     * vertex list.
     */
    public PathNetworkGraph(JSONObject json) throws JSONException {

        List<Vertex> vertices = new ArrayList<>();
        JSONArray verticesJson = json.getJSONArray("vertices");

        for(int i = 0; i < verticesJson.length(); i++) {
            vertices.add(new Vertex(verticesJson.getJSONObject(i)));
        }

        this.vertices = vertices;

        // parsing Definitions
        List<Edge.Defined> edges = new ArrayList<>();
        JSONArray edgesJson = json.getJSONArray("edges");

        for(int i = 0; i < edgesJson.length(); i++) {
            edges.add(new Edge.Defined(edgesJson.getJSONObject(i), vertices));
        }

        mPathsGraph = new Graph(initEdgesArrayForPathSearch(edges, false));

        // With no flagged edge the filtered graph would equal the full one, so it stays null and
        // getGraph falls back to the full graph.
        if(checkForUnevenTerrain(edges)) {
            // init second graph only when there is a path that does not fulfills criteria of terrain evenness
            mPathsGraphAvoidingUnevenTerrain = new Graph(initEdgesArrayForPathSearch(edges, true));
        } else {
            mPathsGraphAvoidingUnevenTerrain = null;
        }

    }

    private static boolean checkForUnevenTerrain(List<Edge.Defined> edges) {
        for(Edge.Defined edge : edges) {
            if(edge.containsFlag("unsuitable_for_disabled")) {
                return true;
            }
        }

        return false;
    }

    private Graph getGraph(boolean avoidUnevenTerrain) {
        if(avoidUnevenTerrain && mPathsGraphAvoidingUnevenTerrain != null) {
            return mPathsGraphAvoidingUnevenTerrain;
        }

        return mPathsGraph;
    }

    /**
     * Expands edge definitions into directed edges: each kept edge is added as given, plus its
     * reverse unless it is flagged one_way. For example, three edges of which one is one_way yield
     * five entries. In avoiding mode an edge flagged unsuitable_for_disabled is dropped in both
     * directions.
     */
    private static ArrayList<Edge.Defined> initEdgesArrayForPathSearch(List<Edge.Defined> edges, boolean avoidUnevenTerrain) {
        ArrayList<Edge.Defined> pathEdges = new ArrayList<>();

        for (Edge.Defined edge : edges) {

            if(avoidUnevenTerrain && edge.containsFlag("unsuitable_for_disabled")) {
                continue;
            }

            pathEdges.add(edge);

            if(!edge.containsFlag("one_way")) {
                pathEdges.add(edge.reverse());
            }
        }

        return pathEdges;
    }

    /**
     * Scans every vertex in order; the strict comparison keeps the earliest vertex on ties, and an
     * empty vertex list makes get(0) throw IndexOutOfBoundsException.
     */
    public Vertex getClosestVertexTo(Location location) {

        Log.v(TAG, "getClosestVertexTo, vertices.size(): " + vertices.size());
        Vertex closestVertex = vertices.get(0);
        double closestVertexDistance = Double.MAX_VALUE;

        for(Vertex vertex : vertices) {
            double currentDistance = GeoDistance.distance(vertex.getLatLng(), location.getLatLng());
            if(currentDistance < closestVertexDistance) {
                closestVertex = vertex;
                closestVertexDistance = currentDistance;
            }
        }

        return closestVertex;
    }

    public double getPathThroughDistance(Vertex from, Vertex to, boolean avoidUnevenTerrain) {
        Graph activeGraph = getGraph(avoidUnevenTerrain);
        if(activeGraph != null) {
            return activeGraph.getDistance(from, to);
        }
        return Double.MAX_VALUE;
    }

    public Path getPathThroughGraph(Vertex from, Vertex to, boolean avoidUnevenTerrain) {
        Graph activeGraph = getGraph(avoidUnevenTerrain);
        if(activeGraph != null) {
            return activeGraph.getPath(from, to);
        }
        return null;
    }

}
