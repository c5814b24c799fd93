/*
 * Wraps a media reference to a path network and parses that media item's graph.json into a
 * PathNetworkGraph. Parsed graphs sit in a static LRU cache keyed by reference, so every instance
 * with the same reference shares one graph. getGraph registers the caller's updatables through
 * loadMediaItem, then asks loadGraph for the cached or freshly parsed graph. When the data for a
 * reference changes, clearCache removes its entry, and the next getGraph parses again.
 */
package cynelia.com.occasio.io.types.data.individual.map;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import androidx.annotation.Nullable;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.data.media.MediaDataType;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths.PathNetworkGraph;
import cynelia.com.occasio.update_notifications.IUpdatables;

import org.json.JSONException;

public class PathNetwork extends MediaDataType<PathNetwork> {

    /**
     * LruCache counts each entry as size 1 unless sizeOf is overridden, so this limit is a number
     * of graphs.
     */
    private static final LruCache<String, PathNetworkGraph> graphCache = new LruCache<>(4 * 1024 * 1024);

    public PathNetwork(String reference) {
        super(reference);
    }

    /**
     * Synchronized so that concurrent callers do not parse the same graph twice. If parsing
     * throws, nothing is cached and the next call parses again. Entries leave the cache through
     * LRU eviction, or when the data for their reference changes.
     */
    public static synchronized PathNetworkGraph loadGraph(String reference, MediaItem mediaItem) {
        // A cached graph is returned even when mediaItem is null; with neither, the result is
        // null.
        PathNetworkGraph graph = graphCache.get(reference);
        if (graph == null && mediaItem != null) {
            try {
                graph = new PathNetworkGraph(mediaItem.loadJson("graph.json"));
                // The graph is stored only after its constructor returns, so a parse that throws
                // leaves no entry.
                graphCache.put(reference, graph);
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
        }

        return graph;
    }

    /**
     * Builds instances from a parcel or a string primitive; the reference is the only state.
     */
    public static cynelia.com.occasio.io.types.Creator.Data<PathNetwork> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<PathNetwork>() {
        @Override
        public PathNetwork createFromParcel(Parcel in) {
            // Reads the one string that writeToParcel writes.
            return new PathNetwork(in.readString());
        }

        @Override
        public PathNetwork[] newArray(int size) {
            return new PathNetwork[size];
        }

        @Override
        public PathNetwork withPrimitive(PrimitiveWrapper primitive) throws IncorrectPrimitiveType {
            // Any primitive other than a string is rejected.
            if (primitive instanceof PrimitiveWrapper.String)
                return new PathNetwork(((PrimitiveWrapper.String) primitive).getPrimitive());
            else
                throw new IncorrectPrimitiveType();
        }

        @Override
        public PathNetwork with(JavaScriptValue javaScriptObject) {
            Log.e("PathNetwork", "Not yet implemented");
            return null;
        }
    };

    @Override
    public JavaScriptValue createJavaScriptValue() {
        Log.e("PathNetwork", "Not yet implemented");
        return null;
    }

    @Override
    public boolean isEqualTo(@Nullable PathNetwork otherPathNetwork) {
        // Equality and hashCode both use only the reference, the same key the graph cache uses;
        // two null references compare equal.
        return otherPathNetwork != null && TextUtils.equals(otherPathNetwork.reference, reference);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PathNetwork && isEqualTo((PathNetwork) obj);
    }

    @Override
    public int hashCode() {
        return reference != null ? reference.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reference);
    }

    /**
     * Drops the graph parsed for this reference, so listeners told of the change read the new one.
     */
    @Override
    protected void clearCache() {
        super.clearCache();
        // Because the cache is static, this also drops the graph for every other instance with the
        // same reference.
        graphCache.remove(reference);
    }

    public PathNetworkGraph getGraph(IUpdatables updatables) {
        // loadMediaItem runs first, so the caller is registered for updates even when the graph
        // comes from the cache.
        return loadGraph(reference, loadMediaItem(updatables));
    }
}
