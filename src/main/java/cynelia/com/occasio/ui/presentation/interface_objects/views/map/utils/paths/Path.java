/*
 * A route through the network, held as an ordered edge list plus its graph length, together with
 * the geometry that attaches it to the real start and end positions. getEdges drops an end edge
 * when the position already lies at or along it. It then adds Custom connector edges at both ends,
 * whose inner control points mirror the adjacent edge's control point.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths;

import cynelia.com.occasio.io.types.data.individual.Location;

import com.google.android.gms.maps.model.LatLng;

import com.google.maps.android.SphericalUtil;

import java.util.LinkedList;

public class Path {

    private final LinkedList<Edge.Defined> edges;
    private final double distance;

    public Path(final LinkedList<Edge.Defined> edges, final double distance) {
        this.edges = edges;
        this.distance = distance;
    }

    /**
     * Flips the heading from a to b by 180 degrees (30 becomes -150, and -90 becomes 90), then
     * offsets from a by half the edge length. A connector ending at a with this control point
     * arrives heading toward b, matching the edge's own start direction.
     */
    private static Location createInverseControlPoint(final Vertex a, final Vertex b, final double distance) {
        double bearingFromAToB = SphericalUtil.computeHeading(a.getLatLng(), b.getLatLng());
        if (bearingFromAToB > 0.0) {
            bearingFromAToB -= 180.0;
        } else {
            bearingFromAToB += 180.0;
        }
        final LatLng newLatLng = SphericalUtil.computeOffset(a.getLatLng(), distance / 2.0d, bearingFromAToB);
        return new Location(
                newLatLng.latitude,
                newLatLng.longitude
        );
    }

    private LinkedList<Edge.Defined> getTrimmedEdges(final Location startLocation, final Location endLocation) {
        // Works on a copy, so repeated getEdges calls still see the full edge list.
        final LinkedList<Edge.Defined> trimmedEdges = new LinkedList<>(this.edges);
        if (!trimmedEdges.isEmpty()) {
            final Edge.Defined firstEdge = trimmedEdges.getFirst();
            // Drops the first edge when the start position is near its start vertex or lies toward
            // its first control point; the connector then runs directly to the following vertex.
            if (isSimilar(firstEdge.getStartVertex(), firstEdge.getControlPoint1(), startLocation)) {
                trimmedEdges.removeFirst();
            }
        }
        if (!trimmedEdges.isEmpty()) {
            final Edge.Defined lastEdge = trimmedEdges.getLast();
            if (isSimilar(lastEdge.getEndVertex(), lastEdge.getControlPoint2(), endLocation)) {
                trimmedEdges.removeLast();
            }
        }
        return trimmedEdges;
    }

    private static boolean isSimilar(final Vertex a, final Vertex b, final Location location) {
        // Any position within 5 metres of a counts as similar.
        if (SphericalUtil.computeDistanceBetween(a.getLatLng(), location.getLatLng()) < 5.0) {
            return true;
        }
        double angleToLocation = SphericalUtil.computeHeading(a.getLatLng(), location.getLatLng());
        double angleToB = SphericalUtil.computeHeading(a.getLatLng(), b.getLatLng());
        return within180(angleToLocation, angleToB);
    }

    private static boolean within180(final double angle, final double otherAngle) {
        // Wraps the heading difference into roughly -180..180. For 10 and 350, -160 % 360 = -160,
        // abs gives 160, minus 180 gives -20, which passes; 100 and 0 give 100, which fails.
        double diff = Math.abs((angle - otherAngle + 180) % 360) - 180;
        return diff < 90.0 && diff > -90.0;
    }

    public double getDistance() {
        return this.distance;
    }

    public LinkedList<Edge> getEdges(final Location startLocation, final Location endLocation) {
        final LinkedList<Edge.Defined> trimmedEdges = getTrimmedEdges(startLocation, endLocation);
        final LinkedList<Edge> totalEdges = new LinkedList<>(trimmedEdges);
        if (trimmedEdges.isEmpty()) {
            // With no edges left, both control points sit on the endpoints, so the route is a
            // straight line.
            totalEdges.add(new Edge.Custom(startLocation, startLocation, endLocation, endLocation));
        } else {
            final Edge.Defined firstEdge = trimmedEdges.getFirst();
            // Connector from the actual start to the first vertex; its first control point
            // coincides with the start, so the curve bends only near the vertex.
            totalEdges.addFirst(new Edge.Custom(startLocation, startLocation, createInverseControlPoint(firstEdge.getStartVertex(), firstEdge.getControlPoint1(), firstEdge.getDistance()), firstEdge.getStartVertex()));
            final Edge.Defined lastEdge = trimmedEdges.getLast();
            totalEdges.addLast(new Edge.Custom(lastEdge.getEndVertex(), createInverseControlPoint(lastEdge.getEndVertex(), lastEdge.getControlPoint2(), lastEdge.getDistance()), endLocation, endLocation));
        }
        return totalEdges;
    }
}
