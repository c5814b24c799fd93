package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Run-time stand-in (see GoogleMap): a camera move, worked out against the map it is applied to.
 */
public final class CameraUpdate {
    interface Move {
        CameraPosition apply(GoogleMap map);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
