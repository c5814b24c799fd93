/*
 * Computes single-source shortest paths over a directed edge list. The constructor runs the whole
 * search eagerly from source: it repeatedly settles the unsettled vertex with the least tentative
 * distance and relaxes its outgoing edges until none remain. Results live in the distance and
 * predecessors maps, which getPath walks backwards and getDistance reads, so any number of target
 * queries need no new search. Each settle scans the full edge list, so the cost grows with
 * vertices times edges.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DijkstraAlgorithm {

    private final Vertex source;
    private final Set<Vertex> settledNodes;
    private final Set<Vertex> unSettledNodes;

    /**
     * For each reached vertex other than source, holds the edge whose relaxation last lowered its
     * distance. Source never gets an entry, because it is settled first and settled vertices are
     * never relaxed.
     */
    private final Map<Vertex, Edge.Defined> predecessors;
    private final Map<Vertex, Double> distance;

    public DijkstraAlgorithm(final List<Edge.Defined> edges, final Vertex source) {
        this.source = source;
        settledNodes = new HashSet<>();
        unSettledNodes = new HashSet<>();
        distance = new HashMap<>();
        predecessors = new HashMap<>();
        distance.put(source, 0.0);
        unSettledNodes.add(source);
        while (unSettledNodes.size() > 0) {
            // A linear scan of the unsettled set; choosing the least distance is what makes a
            // settled distance final when edge lengths are non-negative.
            Vertex node = getMinimum(unSettledNodes, distance);
            settledNodes.add(node);
            unSettledNodes.remove(node);
            try {
                findMinimalDistances(node, edges, settledNodes, unSettledNodes, predecessors, distance);
            } catch (PathNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private static void findMinimalDistances(final Vertex node, final List<Edge.Defined> edges, final Set<Vertex> settledNodes, final Set<Vertex> unSettledNodes, final Map<Vertex, Edge.Defined> predecessors, final Map<Vertex, Double> distance) throws PathNotFoundException {
        List<Edge.Defined> adjacentNodes = getNeighbors(node, edges, settledNodes);
        for (Edge.Defined edge : adjacentNodes) {
            Vertex adjacent = edge.getEndVertex();
            // Unreached vertices count as Integer.MAX_VALUE, so the first edge found to one always
            // improves it.
            if (getShortestDistance(adjacent, distance) > getShortestDistance(node, distance) + getDistance(node, adjacent, edges)) {
                distance.put(adjacent, getShortestDistance(node, distance) + getDistance(node, adjacent, edges));
                predecessors.put(adjacent, edge);
                unSettledNodes.add(adjacent);
            }
        }
    }

    /**
     * Returns the length of the first edge from node to target, in list order.
     */
    private static double getDistance(final Vertex node, final Vertex target, final List<Edge.Defined> edges) throws PathNotFoundException {
        for (Edge.Defined edge : edges) {
            if (edge.getStartVertex().equals(node) && edge.getEndVertex().equals(target)) {
                return edge.getDistance();
            }
        }
        throw new PathNotFoundException();
    }

    private static List<Edge.Defined> getNeighbors(final Vertex node, final List<Edge.Defined> edges, final Set<Vertex> settledNodes) {
        List<Edge.Defined> neighbors = new ArrayList<>();
        for (Edge.Defined edge : edges) {
            if (edge.getStartVertex().equals(node) && !isSettled(edge.getEndVertex(), settledNodes)) {
                neighbors.add(edge);
            }
        }
        return neighbors;
    }

    private static double getShortestDistance(final Vertex destination, final Map<Vertex, Double> distance) {
        Double d = distance.get(destination);
        if (d != null) {
            return d;
        }
        // Unreached vertices report Integer.MAX_VALUE, which relaxation compares against as if it
        // were infinite.
        return Integer.MAX_VALUE;
    }

    private static boolean isSettled(final Vertex vertex, final Set<Vertex> settledNodes) {
        return settledNodes.contains(vertex);
    }

    private Vertex getMinimum(final Set<Vertex> vertexes, final Map<Vertex, Double> distance) {
        Vertex minimum = null;
        for (Vertex vertex : vertexes) {
            if (minimum == null) {
                minimum = vertex;
            } else if (getShortestDistance(vertex, distance) < getShortestDistance(minimum, distance)) {
                minimum = vertex;
            }
        }
        return minimum;
    }

    /**
     * Throws for a null or unreachable target, and returns an empty path of length 0 when target
     * is source. Otherwise it follows predecessor edges from target back to source, then reverses
     * them into travel order.
     */
    public Path getPath(final Vertex target) throws PathNotFoundException {
        if (target == null) {
            throw new PathNotFoundException();
        }
        LinkedList<Edge.Defined> path = new LinkedList<>();
        Vertex step = target;
        if (step.equals(source)) {
            return new Path(path, 0);
        }
        if (predecessors.get(step) == null) {
            throw new PathNotFoundException();
        }
        final Map<Vertex, Edge.Defined> predecessors = this.predecessors;
        while (predecessors.get(step) != null) {
            Edge.Defined edge = predecessors.get(step);
            path.add(edge);
            step = edge.getStartVertex();
        }
        Collections.reverse(path);
        return new Path(path, getShortestDistance(target, distance));
    }

    /**
     * Returns Integer.MAX_VALUE for any vertex the search never reached.
     */
    public double getDistance(final Vertex vertex) {
        return getShortestDistance(vertex, distance);
    }
}
