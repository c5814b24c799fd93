/*
 * Location condition that also keeps a LatLng version of the last cached location. It builds that
 * LatLng lazily and clears it whenever the location changes.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

import android.location.Location;

import cynelia.com.occasio.utils.LocationManager;

import com.google.android.gms.maps.model.LatLng;

class MapViewLocationCondition extends LocationManager.Condition.HighAccuracyCondition {

    private LatLng cachedLatLng = null;

    /**
     * Returns the memoised value if present, otherwise converts getCachedLocation. When no
     * location is cached yet it returns null and tries again on the next call.
     */
    public LatLng getCachedLatLng() {
        if (cachedLatLng != null) {
            return cachedLatLng;
        }
        Location location = getCachedLocation();
        if (location != null) {
            cachedLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        return cachedLatLng;
    }

    @Override
    protected void onChanged(Location location, long expectedChangeDate) {
        super.onChanged(location, expectedChangeDate);

        // Cleared after the superclass update so the next getCachedLatLng rebuilds from the new
        // location.
        cachedLatLng = null;
    }
}
