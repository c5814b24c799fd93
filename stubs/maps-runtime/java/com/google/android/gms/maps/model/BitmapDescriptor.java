package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Run-time stand-in (see GoogleMap): a marker image; null stands for the default marker.
 */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
