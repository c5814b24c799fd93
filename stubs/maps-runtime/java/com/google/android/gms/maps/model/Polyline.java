/*
 * Copies points, color and width once; unlike the Maps SDK, it has no setters.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Run-time stand-in (see GoogleMap): a line the map holds.
 */
public final class Polyline {
    private final Object map;
    private final List<LatLng> points;
    private final int color;
    private final float width;

    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
    }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public int getColor() { return color; }
    public float getWidth() { return width; }

    public void remove() {
        ((GoogleMap) map).removeItem(this);
    }
}
