package cynelia.com.occasio.utils;

import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.logging.Logger;

import java.util.Collection;

/**
 * State behind LocationManager: Searching until a first location arrives, then Located. Both keep
 * one fused location subscription running, shaped by the strictest of the observers' conditions,
 * and stop it when no observer is left.
 */
abstract class LocationState {
    private static final String TAG = "LocationState";

    private static LocationCallback sCallback;

    abstract Location getLocation();

    /**
     * Whether observers get every location, whatever their own throttle says.
     */
    abstract boolean forcesUpdate();

    abstract void onConditionsChanged();

    abstract void release();

    private static FusedLocationProviderClient getClient() {
        return LocationServices.getFusedLocationProviderClient(BaseOccasioApplication.getContext());
    }

    /**
     * Replaces the subscription with one that meets every condition: the shortest intervals, the
     * smallest displacement and the most accurate priority (the lowest number).
     */
    static synchronized void requestUpdates(final LocationManager manager, Collection<LocationManager.Condition> conditions) {
        try {
            if (sCallback != null) {
                getClient().removeLocationUpdates(sCallback);
                sCallback = null;
            }
            if (conditions.isEmpty()) {
                return;
            }

            long interval = Long.MAX_VALUE;
            long fastestInterval = Long.MAX_VALUE;
            float smallestDisplacement = Float.MAX_VALUE;
            int priority = Integer.MAX_VALUE;
            for (LocationManager.Condition condition : conditions) {
                interval = Math.min(interval, condition.getInterval());
                fastestInterval = Math.min(fastestInterval, condition.getRequestFastestInterval());
                smallestDisplacement = Math.min(smallestDisplacement, condition.getSmallestDisplacement());
                priority = Math.min(priority, condition.getPriority());
            }

            final LocationRequest request = LocationRequest.create()
                    .setInterval(interval)
                    .setFastestInterval(fastestInterval)
                    .setSmallestDisplacement(smallestDisplacement)
                    .setPriority(priority);

            sCallback = new LocationCallback() {
                @Override
                public void onLocationResult(@NonNull LocationResult result) {
                    manager.setLocation(result.getLastLocation());
                }
            };
            getClient().requestLocationUpdates(request, sCallback, Looper.getMainLooper());
        } catch (RuntimeException e) {
            // No location permission yet, no Play services or no application: the next condition
            // change retries.
            sCallback = null;
            Logger.logDebugWithTag(TAG, "Location updates unavailable: " + e.getMessage());
        }
    }

    /**
     * No location yet. The last known location is asked for once to answer quickly.
     */
    static class Searching extends LocationState {
        private final LocationManager manager;
        private boolean released;

        Searching(final LocationManager manager) {
            this.manager = manager;
            requestUpdates(manager, manager.getConditions());
            try {
                getClient().getLastLocation().addOnSuccessListener(location -> {
                    if (!released && location != null) {
                        manager.setLocation(location);
                    }
                });
            } catch (RuntimeException e) {
                Logger.logDebugWithTag(TAG, "Last location unavailable: " + e.getMessage());
            }
        }

        @Override
        Location getLocation() {
            return null;
        }

        @Override
        boolean forcesUpdate() {
            return true;
        }

        @Override
        void onConditionsChanged() {
            requestUpdates(manager, manager.getConditions());
        }

        @Override
        void release() {
            released = true;
        }
    }

    static class Located extends LocationState {
        private final Location location;

        Located(Location location) {
            this.location = location;
        }

        @Override
        Location getLocation() {
            return location;
        }

        @Override
        boolean forcesUpdate() {
            return false;
        }

        @Override
        void onConditionsChanged() {
            final LocationManager manager = LocationManager.getInstance();
            requestUpdates(manager, manager.getConditions());
        }

        @Override
        void release() {
        }
    }
}
