/*
 * Lazily created singleton that merges the geofences supplied by its registered listeners and
 * passes each "geofence found" event to all of them. The constructor registers the GeofenceStore
 * singleton as the first listener. getGeofences ties the caller's IUpdatables to the registry and,
 * through each listener, to that listener's own update source, then merges each listener's
 * id-to-geofence array into one new array. Listeners sit in a WeakHashMap, so one stays registered
 * only while something else holds a strong reference to it.
 */
package cynelia.com.occasio.geofence;

import android.util.Log;
import android.util.SparseArray;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.util.Iterator;
import java.util.WeakHashMap;

public class GeofenceManager {
    private final static String TAG = "GeofenceManager";
    private static GeofenceManager instance;

    private final GeofenceRegistry registry = new GeofenceRegistry();

    private GeofenceManager() {
        registry.addListener(GeofenceStore.getInstance());
    }

    public static GeofenceManager getInstance() {
        if(instance == null) {
            instance = new GeofenceManager();
        }

        return instance;
    }

    public SparseArray<Geofence2> getGeofences(IUpdatables updatables) {
        // This ties the caller to the registry's update manager, which addListener fires, so the
        // caller also hears when the set of sources changes.
        updatables.add(registry);

        SparseArray<Geofence2> activeGeofences = new SparseArray<>();

        for (GeofenceListener listener : registry) {
            SparseArray<Geofence2> geofences = listener.getGeofences(updatables);

            for(int i = 0; i < geofences.size(); i++) {
                int id = geofences.keyAt(i);
                Geofence2 geofence = geofences.get(id);
                // When two listeners return the same id, the one iterated later overwrites the
                // earlier one, and WeakHashMap iteration order is not specified.
                activeGeofences.put(id, geofence);
            }
        }

        return activeGeofences;
    }

    public void onGeofenceFound(int id) {
        Log.v(TAG, "foundGeofence: " + id);

        for(GeofenceListener listener : registry) {
            listener.onGeofenceFound(id);
        }
    }

    private static class GeofenceRegistry implements UpdatingType, Iterable<GeofenceListener> {

        private final UpdateManager updateManager = new UpdateManager();
        /**
         * The Boolean values are only markers; the map serves as a weak set of listeners.
         */
        private final WeakHashMap<GeofenceListener, Boolean> listeners = new WeakHashMap<>();

        public void addListener(GeofenceListener listener) {
            listeners.put(listener, true);

            // Fires after the put, so anyone tied in through getGeofences sees the new listener on
            // its next query.
            updateManager.fireUpdate();
        }

        @Override
        public UpdateManager getUpdateManager() {
            return updateManager;
        }

        @Override
        public Iterator<GeofenceListener> iterator() {
            return listeners.keySet().iterator();
        }
    }

    public interface GeofenceListener {
        SparseArray<Geofence2> getGeofences(IUpdatables updatables);

        void onGeofenceFound(int id);
    }
}
