package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Run-time stand-in (see GoogleMap): the map's view. Its map exists from onCreate on; callbacks
 * asked for earlier are answered then, later ones on the next pass of the main thread.
 */
public class MapView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The options are ignored, whereas the library applies them, such as the starting camera and
     * map type.
     */
    public MapView(Context context, GoogleMapOptions options) {
        super(context);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            waiting.add(callback);
        } else {
            handler.post(() -> callback.onMapReady(map));
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(this, handler);
            final List<OnMapReadyCallback> callbacks = new ArrayList<>(waiting);
            waiting.clear();
            handler.post(() -> {
                for (OnMapReadyCallback callback : callbacks) {
                    callback.onMapReady(map);
                }
            });
        }
    }

    /**
     * Lifecycle calls do nothing here, whereas the library's view needs them forwarded.
     */
    public void onStart() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onDestroy() { }
    public void onLowMemory() { }
    public void onSaveInstanceState(Bundle outState) { }
    public void onEnterAmbient(Bundle ambientDetails) { }
    public void onExitAmbient() { }
}
