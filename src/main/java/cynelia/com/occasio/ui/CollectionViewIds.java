/*
 * Hosts the listener contract and FragmentViewListeners. FragmentViewListeners registers itself as
 * an observer of one fragment's lifecycle when it is constructed, then forwards start, resume,
 * pause, stop and destroy events to each listener. onCreate reaches a listener only through add,
 * and onAttach is not called here at all. Low memory and saved state are not lifecycle events, so
 * the hosting fragment must call dispatchLowMemory and dispatchSaveInstanceState itself.
 */
package cynelia.com.occasio.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets views (map, web, barcode, camera, collection) follow the lifecycle of the fragment that
 * hosts them.
 */
public final class CollectionViewIds {

    private CollectionViewIds() {
    }

    public interface FragmentViewListener {
        void onAttach();

        void onCreate(Bundle savedInstanceState);

        void onDestroy();

        void onDetach();

        void onLowMemory();

        void onPause();

        void onResume();

        void onSaveInstanceState(Bundle outState);

        void onStart();

        void onStop();
    }

    /**
     * The listeners of one fragment, fed from its lifecycle. A listener added while the fragment
     * is already started or resumed is brought up to that state at once, so views built late
     * (replicated children, collection cells) are not left paused.
     */
    public static final class FragmentViewListeners implements LifecycleEventObserver {

        private final List<FragmentViewListener> mListeners = new ArrayList<>();
        private final Fragment mFragment;

        public FragmentViewListeners(Fragment fragment) {
            mFragment = fragment;
            fragment.getLifecycle().addObserver(this);
        }

        public void add(FragmentViewListener listener) {
            // A repeated add is ignored, so a listener is never brought up twice.
            if (mListeners.contains(listener)) {
                return;
            }
            mListeners.add(listener);
            // The catch-up calls follow creation order. Added while RESUMED, a listener gets
            // onCreate(null), onStart and onResume in turn; added while only CREATED, it gets just
            // onCreate; added while INITIALIZED or DESTROYED, it gets nothing.
            Lifecycle.State state = mFragment.getLifecycle().getCurrentState();
            // The map view needs its create call before anything else.
            if (state.isAtLeast(Lifecycle.State.CREATED)) {
                listener.onCreate(null);
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                listener.onStart();
            }
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                listener.onResume();
            }
        }

        public void remove(FragmentViewListener listener) {
            mListeners.remove(listener);
        }

        public void dispatchLowMemory() {
            // Iterating over a copy lets a listener add or remove listeners during the call
            // without a ConcurrentModificationException.
            for (FragmentViewListener listener : new ArrayList<>(mListeners)) {
                listener.onLowMemory();
            }
        }

        public void dispatchSaveInstanceState(Bundle outState) {
            for (FragmentViewListener listener : new ArrayList<>(mListeners)) {
                listener.onSaveInstanceState(outState);
            }
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            for (FragmentViewListener listener : new ArrayList<>(mListeners)) {
                switch (event) {
                    case ON_START:
                        listener.onStart();
                        break;
                    case ON_RESUME:
                        listener.onResume();
                        break;
                    case ON_PAUSE:
                        listener.onPause();
                        break;
                    case ON_STOP:
                        listener.onStop();
                        break;
                    case ON_DESTROY:
                        listener.onDestroy();
                        // On destroy, each listener gets onDestroy and then onDetach.
                        listener.onDetach();
                        break;
                    // ON_CREATE and ON_ANY are not forwarded, because creation reaches listeners
                    // through add.
                    default:
                        break;
                }
            }
            if (event == Lifecycle.Event.ON_DESTROY) {
                // The list is cleared only after the loop, so every listener receives destroy
                // first.
                mListeners.clear();
            }
        }
    }
}
