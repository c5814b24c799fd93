/*
 * Turns a path-network graph into walking directions. For a source and a set of candidate
 * destinations it picks the destination with the shortest graph distance, asks the graph for the
 * edge path, smooths each edge into cubic Bezier samples, and wraps the polyline, distance and
 * walking time in Directions. getDirectionsPath does this twice, once ignoring and once avoiding
 * uneven terrain, and reports the outcome through PossiblePaths. All entry points are static and
 * share no mutable state, and each lookup first snaps locations to their nearest graph vertices.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils;

import android.graphics.Color;

import cynelia.com.occasio.io.types.data.individual.AbstractLocation;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths.Edge;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths.Path;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths.PathNetworkGraph;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths.Vertex;
import cynelia.com.occasio.utils.DisplayUtils;

import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MapManager {

    /**
     * Walking speed in metres per second; Directions divides distance by it, so 110 m gives 100 s.
     */
    public static final float WALKING_SPEED_MTRS = 1.1f;

    private static final String TAG = "MapManager";

    /**
     * A 5 dp line width converted to pixels once, when the class is loaded.
     */
    private static final int DIRECTIONS_PATH_LINE_WIDTH = DisplayUtils.dpToPx(5.0f);

    /**
     * Evaluates a cubic Bezier with p0 weighted by t cubed, so t = 1 yields p0 and t = 0 yields
     * p3; at t = 0.5 the weights are 0.125, 0.375, 0.375 and 0.125, summing to 1. Latitude and
     * longitude are blended independently as plain numbers.
     */
    private static LatLng getBezier(final AbstractLocation p0, final AbstractLocation p1, final AbstractLocation p2, final AbstractLocation p3, final double t) {
        return new LatLng(
                cubicTerm(t) * p0.getLat() + cubicSecondTerm(t) * p1.getLat() + cubicThirdTerm(t) * p2.getLat() + oneMinusCubed(t) * p3.getLat(),
                cubicTerm(t) * p0.getLng() + cubicSecondTerm(t) * p1.getLng() + cubicThirdTerm(t) * p2.getLng() + oneMinusCubed(t) * p3.getLng());
    }

    /**
     * Five points per edge: the two endpoints plus three interior samples, ordered t = 0.75, 0.5,
     * 0.25 so that under getBezier's weighting they run from a toward d.
     */
    private static List<LatLng> getBezierCurve(final AbstractLocation a, final AbstractLocation b, final AbstractLocation c, final AbstractLocation d) {
        List<LatLng> result = new ArrayList<>();
        result.add(a.getLatLng());
        result.add(getBezier(a, b, c, d, 0.75));
        result.add(getBezier(a, b, c, d, 0.5));
        result.add(getBezier(a, b, c, d, 0.25));
        result.add(d.getLatLng());
        return result;
    }

    private static double cubicTerm(final double t) {
        return t * t * t;
    }

    private static double cubicSecondTerm(final double t) {
        return 3.0f * t * t * (1 - t);
    }

    private static double cubicThirdTerm(final double t) {
        return 3.0f * t * (1 - t) * (1 - t);
    }

    private static double oneMinusCubed(final double t) {
        return (1 - t) * (1 - t) * (1 - t);
    }

    /**
     * Snaps each candidate to its nearest vertex and keeps the one whose graph distance from
     * vertex is smallest. Ties keep the earlier candidate, and an empty collection returns null.
     * The offset between a location and its snapped vertex is not counted.
     */
    private static ClosestLocation getClosestLocation(final PathNetworkGraph graph, final Vertex vertex, final Collection<Location> locations, final boolean avoidUnevenTerrain) {
        double closestDistance = Double.MAX_VALUE;
        ClosestLocation closestLocation = null;
        for (Location location : locations) {
            final Vertex closestVertex = graph.getClosestVertexTo(location);
            final double distance = graph.getPathThroughDistance(vertex, closestVertex, avoidUnevenTerrain);
            if (closestLocation == null || distance < closestDistance) {
                closestLocation = new ClosestLocation(location, closestVertex);
                closestDistance = distance;
            }
        }
        return closestLocation;
    }


    /**
     * Returns null when the graph has no path between the two snapped vertices.
     */
    private static Directions getDirections(final PathNetworkGraph graph, final ClosestLocation curLoc, final ClosestLocation closestLocation, final boolean avoidUnevenTerrain) {
        final List<LatLng> pathPoints = new ArrayList<>();
        final Path path = graph.getPathThroughGraph(curLoc.getClosestVertex(), closestLocation.getClosestVertex(), avoidUnevenTerrain);
        if (path == null) {
            return null;
        }
        final List<Edge> edges = path.getEdges(curLoc.getActualLocation(), closestLocation.getActualLocation());
        // Adjacent edges share a vertex, so each joint point appears twice in the polyline.
        for (Edge edge : edges) {
            pathPoints.addAll(getBezierCurve(edge.getStartVertex(), edge.getControlPoint1(), edge.getControlPoint2(), edge.getEndVertex()));
        }
        PolylineOptions polylineOptions = new PolylineOptions()
                .width(DIRECTIONS_PATH_LINE_WIDTH)
                .jointType(JointType.DEFAULT)
                .addAll(pathPoints)
                .color(Color.parseColor("#3e82f7"))
                .geodesic(true)
                .zIndex(10);
        // The distance is the graph path length, not the length of the drawn line with its
        // connectors to the actual locations.
        return new Directions(polylineOptions, path.getDistance(), closestLocation.getActualLocation());
    }

    /**
     * Returns null when locations is empty or no path exists without terrain avoidance. The
     * avoiding route may end at a different destination, because the closest location is chosen
     * again using the avoiding distance.
     */
    public static PossiblePaths getDirectionsPath(final PathNetworkGraph graph, final Location source, final Collection<Location> locations) {
        final Vertex startVertex = graph.getClosestVertexTo(source);
        final ClosestLocation startLocation = new ClosestLocation(source, startVertex);
        final ClosestLocation closestLocation = getClosestLocation(graph, startVertex, locations, false);
        final Directions normalPath = closestLocation == null ? null : getDirections(graph, startLocation, closestLocation, false);
        if (normalPath != null) {
            // This cannot be null: a non-null first result means locations is non-empty.
            final ClosestLocation avoidUnevenTerrainClosestLocation = getClosestLocation(graph, startVertex, locations, true);
            final Directions avoidUnevenTerrainPath = getDirections(graph, startLocation, avoidUnevenTerrainClosestLocation, true);
            return avoidUnevenTerrainPath != null
                    ? new PossiblePaths.CanAvoidUnevenTerrain(normalPath, avoidUnevenTerrainPath)
                    : new PossiblePaths.CanNotAvoidUnevenTerrain(normalPath);
        }
        return null;
    }

    /**
     * Returns Double.MAX_VALUE for an empty candidate collection; otherwise it returns the graph
     * distance between the snapped vertices of the source and the nearest candidate.
     */
    public static double getDistance(final PathNetworkGraph graph, final Location curLoc, final Collection<Location> locations, final boolean avoidUnevenTerrain) {
        Vertex curLocVertex = graph.getClosestVertexTo(curLoc);
        final ClosestLocation closestLocation = getClosestLocation(graph, curLocVertex, locations, avoidUnevenTerrain);
        if (closestLocation == null) return Double.MAX_VALUE;
        return graph.getPathThroughDistance(curLocVertex, closestLocation.getClosestVertex(), avoidUnevenTerrain);
    }

    /**
     * Result of getDirectionsPath, with one implementation for when a terrain-avoiding route
     * exists and one for when it doesn't.
     */
    public interface PossiblePaths {
        boolean areMultipleRoutesAvailable();

        boolean canAvoidUnevenTerrainDirections();

        Directions getDirections(boolean avoidUnevenTerrainDirections);

        class CanAvoidUnevenTerrain implements PossiblePaths {
            private final Directions avoidUnevenTerrainDirections;
            private final Directions normalDirections;

            public CanAvoidUnevenTerrain(final Directions normalDirections, final Directions avoidUnevenTerrainDirections) {
                this.normalDirections = normalDirections;
                this.avoidUnevenTerrainDirections = avoidUnevenTerrainDirections;
            }

            @Override
            public boolean areMultipleRoutesAvailable() {
                // The two routes count as distinct only if their whole-metre distances or any of
                // their polyline points differ.
                return !normalDirections.isEqual(avoidUnevenTerrainDirections);
            }

            @Override
            public boolean canAvoidUnevenTerrainDirections() {
                return true;
            }

            @Override
            public Directions getDirections(final boolean avoidUnevenTerrainDirections) {
                return avoidUnevenTerrainDirections ? this.avoidUnevenTerrainDirections : normalDirections;
            }
        }

        class CanNotAvoidUnevenTerrain implements PossiblePaths {
            private final Directions normalDirections;

            public CanNotAvoidUnevenTerrain(final Directions normalDirections) {
                this.normalDirections = normalDirections;
            }

            @Override
            public boolean areMultipleRoutesAvailable() {
                return false;
            }

            @Override
            public boolean canAvoidUnevenTerrainDirections() {
                return false;
            }

            @Override
            public Directions getDirections(final boolean avoidUnevenTerrainDirections) {
                // Asking for the avoiding route here yields null, so callers should check
                // canAvoidUnevenTerrainDirections first.
                return avoidUnevenTerrainDirections ? null : normalDirections;
            }
        }
    }

    /**
     * Route summary: the styled polyline, the distance truncated to whole metres, the walking time
     * in seconds and the destination.
     */
    public static class Directions {
        public final PolylineOptions path;
        public final int distanceMeters;
        public final int walkInSeconds;
        public final Location toLocation;

        public Directions(final PolylineOptions polylineOptions, final double distanceMeters, final Location toLocation) {
            this.path = polylineOptions;
            this.distanceMeters = (int) distanceMeters;
            // Uses the untruncated distance; for example 109.9 / 1.1 = 99.9, which rounds to 100
            // s.
            this.walkInSeconds = (int) Math.round(distanceMeters / (double) WALKING_SPEED_MTRS);
            this.toLocation = toLocation;
        }

        public LatLngBounds getLatLngBounds() {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (LatLng latLng : path.getPoints()) {
                boundsBuilder.include(latLng);
            }
            // Including the destination means the builder always has at least one point, which
            // LatLngBounds.Builder.build requires.
            boundsBuilder.include(toLocation.getLatLng());
            return boundsBuilder.build();
        }

        /**
         * Ignores toLocation and walking time; it compares the truncated distance first, then the
         * points in order.
         */
        public boolean isEqual(final Directions directions) {
            if (distanceMeters != directions.distanceMeters) {
                return false;
            }
            List<LatLng> ownPoints = path.getPoints();
            List<LatLng> otherPoints = directions.path.getPoints();
            if (ownPoints.size() != otherPoints.size()) {
                return false;
            }
            for (int i = 0; i < ownPoints.size(); i++) {
                if (!ownPoints.get(i).equals(otherPoints.get(i))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public String toString() {
            return "distanceMeters :" + distanceMeters + ", walkInMins : " + walkInSeconds;
        }
    }

    /**
     * Pairs a requested location with its nearest graph vertex; the private constructor means only
     * MapManager creates these.
     */
    public static class ClosestLocation {
        private final Location location;
        private final Vertex vertex;

        private ClosestLocation(final Location location, final Vertex vertex) {
            this.location = location;
            this.vertex = vertex;
        }

        public Location getActualLocation() {
            return this.location;
        }

        public Vertex getClosestVertex() {
            return this.vertex;
        }
    }
}
