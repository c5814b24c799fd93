/*
 * Geofence client that gets its results as broadcasts. It gives the base class a PendingIntent
 * aimed at BroadcastGeofenceReceiver, and startScan runs the base start-up before calling scan().
 */
package cynelia.com.occasio.region.geofence.client.broadcast;

import android.app.PendingIntent;
import android.util.Log;

import cynelia.com.occasio.regions.geofence.client.base.GeofenceClientBase;

import com.google.android.gms.location.GeofencingClient;

/**
 * This client is used to receive geofences using broadcasts
 */
public class BroadcastGeofenceClient extends GeofenceClientBase {

    public BroadcastGeofenceClient(GeofencingClient geofencingClient) {
        super(geofencingClient);
    }

    @Override
    public void startScan() {
        super.startScan();
        Log.d("BroadcastGeofenceClient", "startScan");

        scan();
    }

    @Override
    public PendingIntent getPendingIntent() {
        // Delegates to the receiver so the client and the receiver build the intent in one place.
        return BroadcastGeofenceReceiver.createPendingIntent();
    }
}
