/*
 * Keeps marker state in fields; showing an info window first clears that flag on every marker of
 * its map.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * Run-time stand-in (see GoogleMap): a marker the map holds. Only one info window is open on a
 * map at a time.
 */
public final class Marker {
    private static int nextId;

    private final Object map;
    private final String id = "m" + (nextId++);
    private LatLng position;
    private String title;
    private String snippet;
    private float zIndex;
    private boolean visible;
    private BitmapDescriptor icon;
    private Object tag;
    private boolean infoWindowShown;
    private boolean removed;

    /**
     * Copies only six option values, while a Maps SDK marker also keeps alpha, anchor, rotation
     * and the like.
     */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.zIndex = options.getZIndex();
        this.visible = options.isVisible();
        this.icon = options.getIcon();
    }

    public String getId() { return id; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public boolean isVisible() { return visible; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }
    public boolean isRemoved() { return removed; }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            infoWindowShown = false;
        }
    }

    /**
     * Hidden or removed markers show no info window.
     */
    public void showInfoWindow() {
        if (!visible || removed) {
            return;
        }
        for (Marker other : ((GoogleMap) map).getMarkers()) {
            other.infoWindowShown = false;
        }
        infoWindowShown = true;
    }

    public void hideInfoWindow() { infoWindowShown = false; }
    public boolean isInfoWindowShown() { return infoWindowShown; }

    public void remove() {
        removed = true;
        infoWindowShown = false;
        ((GoogleMap) map).removeItem(this);
    }
}
