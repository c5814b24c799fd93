/*
 * Wraps a media reference that points to a map tile set and exposes settings read lazily from that
 * media item's manifest JSON: background colour, geographic bounds, zoom limits and tile size.
 * Every getter goes through loadManifest. It fetches the media item through the MediaDataType
 * base, parses a Manifest once, and caches it together with the updatables gathered while loading.
 * Each getter copies that set into the caller's updatables, so callers are told when the map data
 * changes. The base class then calls clearCache, which drops the cached manifest so the next
 * getter parses it again.
 */
package cynelia.com.occasio.io.types.data.individual.map;

import android.graphics.Color;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.image.ImageDensity;
import cynelia.com.occasio.io.types.data.media.MediaDataType;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdatableSet;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MapType extends MediaDataType<MapType> {

    /**
     * Parsed manifest, null until loadManifest succeeds or after clearCache. A failed parse leaves
     * it null, so each later getter tries the load again.
     */
    private Manifest manifest;
    /**
     * Updatables collected while loading the media item, kept alongside the manifest so callers
     * that hit the cache are still registered for the same updates.
     */
    private IUpdatables updateList;

    /**
     * Immutable snapshot of the manifest: every field is set in the constructor, and a missing key
     * or an unreadable colour throws before the object exists.
     */
    private static class Manifest {
        private final Colour backgroundColour;
        private final LatLngBounds bounds;
        private final float maxZoom;
        private final float minZoom;
        private final float zoomOffset;
        private final int tileSize;
        private final String format;

        private Manifest(JSONObject manifestJson) throws JSONException, IncorrectPrimitiveType, CorruptPrimitive {
            // Records the raw manifest JSON as a breadcrumb before any field is read.
            Logger.leaveBreadcrumb("MapType Manifest", new HashMap<String, String>() {{
                put("json", manifestJson.toString());
            }});
            JSONObject zoomLevel = manifestJson.getJSONObject("zoom_level");
            JSONObject bounds = manifestJson.getJSONObject("bounds");

            backgroundColour = Colour.CREATOR.withPrimitive(new PrimitiveWrapper.String(manifestJson.getString("background_color")));
            tileSize = manifestJson.getInt("tile_size");
            // Zoom levels to shift by so that tiles of tileSize match the screen density
            zoomOffset = (float) (Math.log(ImageDensity.fromDisplay().getDpi() * 256 / 160f / tileSize) / Math.log(2));
            // Zoom limits are shifted down by zoomOffset. The offset works out to log2(dpi * 256
            // / 160 / tileSize). For example, 320 dpi with tile_size 256 gives log2(512 / 256) = 1, so
            // a manifest min of 10 becomes 9.
            minZoom = zoomLevel.getInt("min") - zoomOffset;
            // The max limit is shifted by the same offset as the min, so the allowed zoom range
            // keeps its width.
            maxZoom = zoomLevel.getInt("max") - zoomOffset;
            // Bottom and left form the southwest corner and top and right the northeast corner,
            // the argument order LatLngBounds expects.
            this.bounds = new LatLngBounds(
                    new LatLng(bounds.getDouble("bottom"), bounds.getDouble("left")),
                    new LatLng(bounds.getDouble("top"), bounds.getDouble("right"))
            );
            format = manifestJson.getString("format");
        }
    }

    /**
     * Rebuilds instances from a parcel or from a string primitive; in both cases the reference
     * string is the only state.
     */
    public static cynelia.com.occasio.io.types.Creator.Data<MapType> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<MapType>() {
        @Override
        public MapType createFromParcel(Parcel in) {
            // Reads the single string that writeToParcel writes, so the two must stay in step.
            return new MapType(in.readString());
        }

        @Override
        public MapType[] newArray(int size) {
            return new MapType[size];
        }

        @Override
        public MapType withPrimitive(PrimitiveWrapper primitive) throws IncorrectPrimitiveType {
            // Only a string primitive carries a reference; any other wrapper type is rejected with
            // IncorrectPrimitiveType.
            if (primitive instanceof PrimitiveWrapper.String)
                return new MapType(((PrimitiveWrapper.String) primitive).getPrimitive());
            else
                throw new IncorrectPrimitiveType();
        }

        @Override
        public MapType with(JavaScriptValue javaScriptObject) {
            Log.e("MapType", "Not yet implemented");
            return null;
        }
    };

    /**
     * Private, so instances come only through CREATOR.
     */
    private MapType(String reference) {
        super(reference);
    }

    @Override
    protected void clearCache() {
        super.clearCache();
        updateList = null;
        manifest = null;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        Log.e("MapType", "Not yet implemented");
        return null;
    }

    @Override
    public boolean isEqualTo(@Nullable MapType otherMap) {
        // Maps are equal when their reference strings match. TextUtils.equals treats two null
        // references as equal, and hashCode returns 0 for null to match.
        return otherMap != null && TextUtils.equals(reference, otherMap.reference);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MapType && isEqualTo((MapType) obj);
    }

    @Override
    public int hashCode() {
        return reference != null ? reference.hashCode() : 0;
    }

    @Override
    public MediaItem loadMediaItem(IUpdatables updatables) {
        return super.loadMediaItem(updatables);
    }

    /**
     * When nothing is cached, it loads into a fresh UpdatableSet rather than the caller's, so the
     * collected updatables can be handed to every later caller. Each failure path logs a
     * breadcrumb and returns null.
     */
    private Manifest loadManifest(IUpdatables updatables) {
        if(manifest == null) {
            updateList = new UpdatableSet();
            MediaItem mediaItem = loadMediaItem(updateList);
            if(mediaItem != null) {
                JSONObject manifestJson = mediaItem.getManifest();
                if(manifestJson != null) {
                    try {
                        manifest = new Manifest(manifestJson);
                    } catch (JSONException | IncorrectPrimitiveType | CorruptPrimitive e) {
                        e.printStackTrace();
                        Logger.leaveBreadcrumb("MapType | Exception creating Manifest for reference " + reference + " | " + e.getMessage());
                    }
                } else {
                    Logger.leaveBreadcrumb("MapType | mediaItem manifest is null for reference: " + reference);
                }
            } else {
                Logger.leaveBreadcrumb("MapType | mediaItem is null for reference: " + reference);
            }
        }
        // Runs on cache hits as well, so every caller is registered for changes, not only the
        // first.
        updatables.addAll(updateList);
        return manifest;
    }

    @ColorInt
    public int getBackgroundColour(IUpdatables updatables) {
         return loadManifest(updatables).backgroundColour != null ? loadManifest(updatables).backgroundColour.getArgb() : Color.WHITE;
    }

    /**
     * Null while the media item or its manifest is missing or unreadable.
     */
    @Nullable public LatLngBounds getBounds(IUpdatables updatables) {
        // Loads the manifest once into a local instead of calling loadManifest a second time.
        final Manifest loadedManifest = loadManifest(updatables);
        return loadedManifest != null ? loadedManifest.bounds : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the reference; the manifest is loaded again after unparcelling.
        dest.writeString(reference);
    }

    public float getMaxZoom(IUpdatables updatables) {
        return loadManifest(updatables).maxZoom;
    }

    public float getMinZoom(IUpdatables updatables) {
        return loadManifest(updatables).minZoom;
    }

    public float getZoomOffset(IUpdatables updatables) { return loadManifest(updatables).zoomOffset;}

    public int getTileSize(IUpdatables updatables) {
        return loadManifest(updatables).tileSize;
    }

    public boolean isWithinBounds(@Nullable LatLng point, IUpdatables updatables) {
        // A null point counts as outside and returns before the manifest is loaded.
        return point != null && loadManifest(updatables).bounds.contains(point);
    }
}
