/*
 * Static helpers that walk the descendants of a view and hand one lifecycle call to each view that
 * implements FragmentViewListener. The walk is depth-first in child order. The root view itself is
 * never called, even if it is a listener.
 */
package cynelia.com.occasio.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Forwards a fragment lifecycle call from a view to the views inside it that follow the fragment
 * too. The search stops at each listener found, since that listener forwards on its own.
 */
public final class FragmentLifecycleDispatcher {

    private interface Call {
        void on(CollectionViewIds.FragmentViewListener listener);
    }

    private FragmentLifecycleDispatcher() {
    }

    /**
     * A root that is not a ViewGroup does nothing. For a tree root > frame > map (a listener) >
     * inner, only the map is called and inner is not reached.
     */
    private static void dispatch(View view, Call call) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof CollectionViewIds.FragmentViewListener) {
                    call.on((CollectionViewIds.FragmentViewListener) child);
                } else {
                    dispatch(child, call);
                }
            }
        }
    }

    public static void dispatchAttach(View view) {
        dispatch(view, CollectionViewIds.FragmentViewListener::onAttach);
    }

    public static void dispatchCreate(View view, Bundle savedInstanceState) {
        // The saved state is passed unchanged to each listener found, and may be null.
        dispatch(view, listener -> listener.onCreate(savedInstanceState));
    }

    public static void dispatchDestroy(View view) {
        dispatch(view, CollectionViewIds.FragmentViewListener::onDestroy);
    }

    public static void dispatchDetach(View view) {
        dispatch(view, CollectionViewIds.FragmentViewListener::onDetach);
    }

    public static void dispatchLowMemory(View view) {
        dispatch(view, CollectionViewIds.FragmentViewListener::onLowMemory);
    }

    public static void dispatchSaveInstanceState(View view, Bundle outState) {
        dispatch(view, listener -> listener.onSaveInstanceState(outState));
    }

    public static void dispatchStart(View view) {
        dispatch(view, CollectionViewIds.FragmentViewListener::onStart);
    }

    public static void dispatchStop(View view) {
        dispatch(view, CollectionViewIds.FragmentViewListener::onStop);
    }
}
