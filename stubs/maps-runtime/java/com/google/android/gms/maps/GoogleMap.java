package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Run-time stand-in for Google's map renderer, which needs Play services. It draws nothing: it
 * keeps the map's state (camera, markers, route lines, tile overlays, settings), moves the camera
 * at once and tells the listeners on the next pass of the main thread, as the renderer would, so
 * that the project's map code runs to its result. Used for runs only (it shadows the served
 * classes of the same names); the project compiles against the served play-services-maps.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private float minZoom = 2;
    private float maxZoom = 21;
    private LatLngBounds cameraTargetBounds;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean indoorEnabled = true;
    private boolean buildingsEnabled = true;
    private boolean trafficEnabled;
    private final int[] padding = new int[4];

    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerClickListener onMarkerClickListener;

    private final Handler handler;

    GoogleMap(MapView view, Handler handler) {
        this.view = view;
        this.handler = handler;
    }

    int getWidth() {
        return view.getWidth() - padding[0] - padding[2];
    }

    int getHeight() {
        return view.getHeight() - padding[1] - padding[3];
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final Projection getProjection() {
        // Uses the whole view with the target at its centre, ignoring padding, whereas the library
        // centres the target in the padded area.
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void moveCamera(CameraUpdate update) {
        setCamera(update.move.apply(this));
    }

    public final void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public final void animateCamera(CameraUpdate update, final CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            // onFinish always follows at once and onCancel is never called here, while the library
            // calls onCancel when another move interrupts the animation.
            handler.post(callback::onFinish);
        }
    }

    /**
     * durationMs is ignored, whereas the library animates over that time.
     */
    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update, callback);
    }

    /**
     * The zoom is held within the zoom preferences and the target within the camera bounds.
     */
    private void setCamera(CameraPosition position) {
        float zoom = Math.max(minZoom, Math.min(maxZoom, position.zoom));
        LatLng target = position.target;
        if (cameraTargetBounds != null && !cameraTargetBounds.contains(target)) {
            target = new LatLng(
                    Math.max(cameraTargetBounds.southwest.latitude, Math.min(cameraTargetBounds.northeast.latitude, target.latitude)),
                    Math.max(cameraTargetBounds.southwest.longitude, Math.min(cameraTargetBounds.northeast.longitude, target.longitude)));
        }
        camera = new CameraPosition(target, zoom, position.tilt, position.bearing);
        // As from the renderer, the listeners hear of the move after the call that made it.
        handler.post(() -> {
            // Each change gives one move call and then idle, whereas the library calls
            // onCameraMove many times while the camera moves.
            if (onCameraMoveListener != null) {
                onCameraMoveListener.onCameraMove();
            }
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public final TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(this, options);
        tileOverlays.add(overlay);
        return overlay;
    }

    /**
     * What the stand-in holds, for whoever runs the app to look at.
     */
    public final List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public final List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    public final List<TileOverlay> getTileOverlays() {
        return Collections.unmodifiableList(tileOverlays);
    }

    public final void removeItem(Object item) {
        markers.remove(item);
        polylines.remove(item);
        tileOverlays.remove(item);
    }

    /**
     * A tap on a marker, as the renderer reports it: the click listener first, then the info
     * window unless the listener consumed the tap.
     */
    public final void clickMarker(Marker marker) {
        // An unconsumed tap only opens the info window here, whereas the library also moves the
        // camera to centre the marker.
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    public final void clickInfoWindow(Marker marker) {
        if (onInfoWindowClickListener != null && marker.isInfoWindowShown()) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    public final void clear() {
        markers.clear();
        polylines.clear();
        tileOverlays.clear();
    }

    public final int getMapType() { return mapType; }
    public final void setMapType(int type) { mapType = type; }
    /**
     * Always true, whereas the library reports whether indoor maps could be enabled.
     */
    public final boolean setIndoorEnabled(boolean enabled) { indoorEnabled = enabled; return true; }
    public final boolean isIndoorEnabled() { return indoorEnabled; }
    public final void setBuildingsEnabled(boolean enabled) { buildingsEnabled = enabled; }
    public final boolean isBuildingsEnabled() { return buildingsEnabled; }
    public final void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }
    public final boolean isTrafficEnabled() { return trafficEnabled; }
    public final void setMaxZoomPreference(float zoom) { maxZoom = zoom; }
    public final void setMinZoomPreference(float zoom) { minZoom = zoom; }
    /**
     * These return the zoom preferences, whereas the library gives the limits for the current
     * camera and map type.
     */
    public final float getMaxZoomLevel() { return maxZoom; }
    public final float getMinZoomLevel() { return minZoom; }
    public final void setLatLngBoundsForCameraTarget(LatLngBounds bounds) { cameraTargetBounds = bounds; }
    public final void setLocationSource(LocationSource source) { locationSource = source; }

    /**
     * The location layer follows the location source while it is on.
     */
    public final void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        // With no location source nothing is tracked and getMyLocation stays null, whereas the
        // library then uses its own location provider, which needs location permission.
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(new LocationSource.OnLocationChangedListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        myLocation = location;
                    }
                });
            } else {
                locationSource.deactivate();
            }
        }
    }

    private Location myLocation;

    public final boolean isMyLocationEnabled() { return myLocationEnabled; }
    public final Location getMyLocation() { return myLocationEnabled ? myLocation : null; }

    public final void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { onInfoWindowClickListener = listener; }
    public final void setOnCameraMoveListener(OnCameraMoveListener listener) { onCameraMoveListener = listener; }
    public final void setOnCameraIdleListener(OnCameraIdleListener listener) { onCameraIdleListener = listener; }
    public final void setOnMarkerClickListener(OnMarkerClickListener listener) { onMarkerClickListener = listener; }
}
