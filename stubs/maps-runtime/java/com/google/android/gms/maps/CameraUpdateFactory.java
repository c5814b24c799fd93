package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Run-time stand-in (see GoogleMap): the camera moves the project asks for.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(map -> position);
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(map -> new CameraPosition(latLng, zoom, 0, 0));
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(map -> new CameraPosition(latLng, map.getCameraPosition().zoom, 0, 0));
    }

    /**
     * The largest zoom at which the bounds fit the given size less the padding.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate(map -> new CameraPosition(bounds.getCenter(), Projection.zoomToFit(bounds, width - 2 * padding, height - 2 * padding), 0, 0));
    }

    /**
     * With no layout yet, this gives zoom 0, where the library throws because the map size is
     * zero.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(map -> new CameraPosition(bounds.getCenter(), Projection.zoomToFit(bounds, map.getWidth() - 2 * padding, map.getHeight() - 2 * padding), 0, 0));
    }
}
