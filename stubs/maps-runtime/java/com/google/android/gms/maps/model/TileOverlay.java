package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * Run-time stand-in (see GoogleMap): a tile layer the map holds. getTile asks its provider as the
 * renderer would for the tile on screen.
 */
public final class TileOverlay {
    private final Object map;
    private final TileProvider tileProvider;
    private boolean removed;

    public TileOverlay(GoogleMap map, TileOverlayOptions options) {
        this.map = map;
        this.tileProvider = options.getTileProvider();
    }

    public TileProvider getTileProvider() { return tileProvider; }

    public Tile getTile(int x, int y, int zoom) {
        return tileProvider != null ? tileProvider.getTile(x, y, zoom) : null;
    }

    public boolean isRemoved() { return removed; }

    public void clearTileCache() { }

    public void remove() {
        removed = true;
        ((GoogleMap) map).removeItem(this);
    }
}
