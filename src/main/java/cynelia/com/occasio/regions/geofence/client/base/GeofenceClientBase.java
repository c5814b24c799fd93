package cynelia.com.occasio.regions.geofence.client.base;

import android.app.PendingIntent;
import android.util.Log;
import android.util.SparseArray;

import cynelia.com.occasio.api.retrofit.requests.region.APIGeofences;
import cynelia.com.occasio.geofence.Geofence2;
import cynelia.com.occasio.geofence.GeofenceManager;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatableSet;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the geofences that GeofenceManager holds with Play services, and registers them again
 * whenever that set changes. Entries arrive through the subclass's pending intent.
 */
public abstract class GeofenceClientBase {
    private static final String TAG = "GeofenceClientBase";

    private final GeofencingClient geofencingClient;

    /**
     * Held here because update managers only keep their observers weakly.
     */
    private final Observer geofencesObserver = new Observer() {
        @Override
        protected void update() {
            scan();
        }
    };

    public GeofenceClientBase(GeofencingClient geofencingClient) {
        this.geofencingClient = geofencingClient;
    }

    public abstract PendingIntent getPendingIntent();

    /**
     * Asks the server for the current geofences; they reach GeofenceManager through the store.
     */
    public void startScan() {
        APIGeofences.fetchGeofences();
    }

    /**
     * Replaces the registered geofences with the current set. Without location permission Play
     * services refuses, and the next change tries again.
     */
    protected void scan() {
        geofencesObserver.removeFromAllUpdateManagers();
        UpdatableSet updatables = new UpdatableSet();
        SparseArray<Geofence2> geofences = GeofenceManager.getInstance().getGeofences(updatables);
        for (UpdatingType updatingType : updatables) {
            updatingType.getUpdateManager().subscribe(geofencesObserver);
        }

        List<Geofence> requested = new ArrayList<>();
        for (int i = 0; i < geofences.size(); i++) {
            Geofence2 geofence = geofences.valueAt(i);
            requested.add(new Geofence.Builder()
                    .setRequestId(String.valueOf(geofences.keyAt(i)))
                    .setCircularRegion(geofence.getLatitude(), geofence.getLongitude(), geofence.getRadius())
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                    .build());
        }

        try {
            final PendingIntent pendingIntent = getPendingIntent();
            geofencingClient.removeGeofences(pendingIntent);
            if (!requested.isEmpty()) {
                GeofencingRequest request = new GeofencingRequest.Builder()
                        .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                        .addGeofences(requested)
                        .build();
                geofencingClient.addGeofences(request, pendingIntent)
                        .addOnFailureListener(e -> Logger.logException(e));
            }
            Log.d(TAG, "registered " + requested.size() + " geofences");
        } catch (SecurityException e) {
            Logger.logException(e);
        }
    }
}
