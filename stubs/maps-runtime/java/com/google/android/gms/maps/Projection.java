package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Run-time stand-in (see GoogleMap): Web Mercator between screen pixels and positions, with
 * 256-pixel tiles and the camera target at the centre of the view.
 */
public final class Projection {
    private static final double TILE = 256;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    private static double worldX(double lng, double scale) {
        return (lng + 180) / 360 * TILE * scale;
    }

    private static double worldY(double lat, double scale) {
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE * scale;
    }

    public Point toScreenLocation(LatLng location) {
        // Tilt and bearing are ignored, so for a tilted or rotated camera these results differ
        // from the library's projection.
        double scale = Math.pow(2, camera.zoom);
        double x = worldX(location.longitude, scale) - worldX(camera.target.longitude, scale) + width / 2.0;
        double y = worldY(location.latitude, scale) - worldY(camera.target.latitude, scale) + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = Math.pow(2, camera.zoom);
        double x = point.x - width / 2.0 + worldX(camera.target.longitude, scale);
        double y = point.y - height / 2.0 + worldY(camera.target.latitude, scale);
        double lng = x / (TILE * scale) * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / (TILE * scale);
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    static float zoomToFit(LatLngBounds bounds, int width, int height) {
        if (width <= 0 || height <= 0) {
            return 0;
        }
        double dx = worldX(bounds.northeast.longitude, 1) - worldX(bounds.southwest.longitude, 1);
        if (dx < 0) {
            dx += TILE;
        }
        double dy = worldY(bounds.southwest.latitude, 1) - worldY(bounds.northeast.latitude, 1);
        double zoomX = dx > 0 ? Math.log(width / dx) / Math.log(2) : 21;
        double zoomY = dy > 0 ? Math.log(height / dy) / Math.log(2) : 21;
        return (float) Math.max(0, Math.min(21, Math.min(zoomX, zoomY)));
    }
}
