package cynelia.com.occasio.region.geofence.client.broadcast;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.geofence.GeofenceManager;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

/**
 * This is a receiver to receive the geofences entering. It forwards these regions to the geofence manager.
 */
public class BroadcastGeofenceReceiver extends BroadcastReceiver {

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every call return the same PendingIntent, so
     * adding and removing geofences target one registration. It must stay mutable so Play services
     * can add the event extras when it fires.
     */
    public static PendingIntent createPendingIntent() {
        BaseOccasioApplication context = BaseOccasioApplication.getContext();

        Intent intent = new Intent(context, BroadcastGeofenceReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("BroadcastGeofenceReceiv", "onStartCommand");
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // Events that report an error are dropped without any notice.
        if (!geofencingEvent.hasError()) {
            // Get the transition type.
            int geofenceTransition = geofencingEvent.getGeofenceTransition();

            // Test that the reported transition was of interest.
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {

                // Get the geofences that were triggered. A single event can trigger multiple geofences.
                List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

                // Only enter transitions reach here. Exit and dwell are ignored.
                for (Geofence geofence : triggeringGeofences) {
                    Log.d("BroadcastGeofenceReceiv", "onScanResult:" + geofence.getRequestId());

                    // Request ids must be decimal integers. Anything else throws
                    // NumberFormatException and stops the loop at that geofence.
                    GeofenceManager.getInstance().onGeofenceFound(Integer.valueOf(geofence.getRequestId()));
                }
            }
        }
    }
}
