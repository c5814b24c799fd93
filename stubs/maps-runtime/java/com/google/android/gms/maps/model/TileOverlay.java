package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * Run-time stand-in (see GoogleMap): a tile layer the map holds. getTile asks its provider for a
 * tile as the renderer would.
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

    /**
     * Like the renderer, asks the provider on a worker thread (providers may block there), and
     * waits for its answer.
     */
    public Tile getTile(final int x, final int y, final int zoom) {
        if (tileProvider == null) {
            return null;
        }
        final Tile[] tile = new Tile[1];
        Thread worker = new Thread(() -> tile[0] = tileProvider.getTile(x, y, zoom), "tile-worker");
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return tile[0];
    }

    public boolean isRemoved() { return removed; }

    public void clearTileCache() { }

    public void remove() {
        removed = true;
        ((GoogleMap) map).removeItem(this);
    }
}
