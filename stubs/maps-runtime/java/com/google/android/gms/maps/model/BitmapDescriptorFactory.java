package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Run-time stand-in (see GoogleMap): marker images.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /**
     * Works before maps are initialized, unlike the library, which throws.
     */
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
