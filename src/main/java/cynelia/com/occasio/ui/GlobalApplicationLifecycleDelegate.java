/*
 * Counts started DelegateActivities to tell when the app comes to the foreground, and refreshes
 * the live data at that moment. It also creates a geofence client once, on the first start, and
 * begins scanning. The client is kept in a field and is not stopped by any of these callbacks. The
 * refresh forwards each outcome to the LiveDataUpdate singleton.
 */
package cynelia.com.occasio.ui;

import android.content.Intent;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.requests.APILiveData;
import cynelia.com.occasio.region.geofence.client.broadcast.BroadcastGeofenceClient;
import cynelia.com.occasio.scream.schema.LiveData;
import cynelia.com.occasio.scream.schema.LiveDataUpdate;
import cynelia.com.occasio.utils.AnalyticsReporter;

import com.google.android.gms.location.LocationServices;

/**
 * App-wide lifecycle hooks, registered once at application start. When the app comes to the
 * foreground (its first activity starts) and the app definition enables "update_live_data", the
 * live data is refreshed.
 */
public class GlobalApplicationLifecycleDelegate implements DelegateRegistry.ActivityDelegate {

    /**
     * Number of DelegateActivities between onStart and onStop.
     */
    private int mStartedActivities = 0;

    private BroadcastGeofenceClient mGeofenceClient;

    @Override
    public void onCreate(DelegateActivity activity) {
    }

    @Override
    public void onStart(DelegateActivity activity) {
        // Counting happens before the check below, so the first start sees a count of 1.
        mStartedActivities++;
        // Region monitoring starts with the first activity: location reports and geofences.
        if (mGeofenceClient == null) {
            AnalyticsReporter.getInstance();
            mGeofenceClient = new BroadcastGeofenceClient(LocationServices.getGeofencingClient(BaseOccasioApplication.getContext()));
            mGeofenceClient.startScan();
        }
        // Example: A starts (count 1, refresh), B starts (2, no refresh), A stops (1), B stops
        // (0), and when A starts again the count is 1, so it refreshes.
        if (mStartedActivities == 1 && BaseOccasioApplication.getGlobalProperties().isLiveDataUpdateEnabled()) {
            refreshLiveData();
        }
    }

    @Override
    public void onResume(DelegateActivity activity) {
    }

    @Override
    public void onPause(DelegateActivity activity) {
    }

    @Override
    public void onStop(DelegateActivity activity) {
        // Clamping keeps a stray stop from driving the count below zero, which would stop the next
        // start from reaching 1 and triggering a refresh.
        mStartedActivities = Math.max(0, mStartedActivities - 1);
    }

    @Override
    public void onDestroy(DelegateActivity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private void refreshLiveData() {
        // Each of the three outcomes goes straight to the LiveDataUpdate singleton, which tracks
        // the request.
        LiveDataUpdate.getInstance().getLiveDataRunnable().run(new APILiveData.APILiveDataUpdateHandler() {
            @Override
            public void updateRequested() {
                LiveDataUpdate.getInstance().updateRequested();
            }

            @Override
            public void updateFetched(LiveData liveData) {
                LiveDataUpdate.getInstance().updateFetched(liveData);
            }

            @Override
            public void updateFailed() {
                LiveDataUpdate.getInstance().updateFailed();
            }
        });
    }
}
