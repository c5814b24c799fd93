/*
 * Process-wide holder of the current geofence array, acting as a data source for GeofenceManager
 * and turning found-geofence events into server pings. setGeofences replaces the array reference
 * and fires its update manager. That reaches callers that were tied to this store by getGeofences.
 */
package cynelia.com.occasio.geofence;

import android.util.SparseArray;

import cynelia.com.occasio.api.retrofit.requests.region.APIGeofencePing;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;

public class GeofenceStore implements GeofenceManager.GeofenceListener, UpdatingType {
    private static GeofenceStore instance;

    private final UpdateManager updateManager = new UpdateManager();

    private SparseArray<Geofence2> geofences = new SparseArray<>();

    private GeofenceStore() {

    }

    public static synchronized GeofenceStore getInstance() {
        if(instance == null) {
            instance = new GeofenceStore();
        }

        return instance;
    }

    @Override
    public void onGeofenceFound(int id) {
        // Each found id sends one geofence entry ping, with no deduplication here.
        APIGeofencePing.sendGeofencePingEntry(id);
    }

    @Override
    public SparseArray<Geofence2> getGeofences(IUpdatables updatables) {
        updatables.add(this);
        // Returns the live array rather than a copy; setGeofences swaps the reference instead of
        // mutating it, so an earlier caller keeps the old array.
        return geofences;
    }

    public void setGeofences(SparseArray<Geofence2> geofences) {
        this.geofences = geofences;

        updateManager.fireUpdate();
    }

    @Override
    public UpdateManager getUpdateManager() {
        return updateManager;
    }
}
