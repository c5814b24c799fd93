/*
 * Answers shortest-path queries over a fixed edge list. It caches one fully computed
 * DijkstraAlgorithm per source vertex, so repeat queries from the same source skip the search.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths;

import android.util.LruCache;

import java.util.List;

public class Graph {

    /**
     * sizeOf is not overridden, so the limit counts cached entries, each holding a complete search
     * result.
     */
    private final LruCache<Vertex, DijkstraAlgorithm> dijkstraAlgorithms = new LruCache<>(4194304);
    private final List<Edge.Defined> edges;

    public Graph(final List<Edge.Defined> edges) {
        this.edges = edges;
    }

    private DijkstraAlgorithm getDijkstraAlgorithm(final Vertex source) {
        DijkstraAlgorithm dijkstraAlgorithm = dijkstraAlgorithms.get(source);
        if (dijkstraAlgorithm == null) {
            dijkstraAlgorithm = new DijkstraAlgorithm(edges, source);
            dijkstraAlgorithms.put(source, dijkstraAlgorithm);
        }
        return dijkstraAlgorithm;
    }

    /**
     * Returns Integer.MAX_VALUE for an unreachable target.
     */
    public double getDistance(final Vertex source, final Vertex target) {
        return getDijkstraAlgorithm(source).getDistance(target);
    }

    /**
     * Returns null instead of throwing when target is null or unreachable.
     */
    public Path getPath(final Vertex source, final Vertex target) {
        try {
            return getDijkstraAlgorithm(source).getPath(target);
        } catch (PathNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
