package geo.maps.spherical.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

/**
 * Spherical geometry on the map: distances in metres and points offset by a distance and heading.
 */
public final class GeoDistance {

    private GeoDistance() {
    }

    /**
     * The point reached from `from` after `metres` along `heading` (degrees clockwise from north).
     */
    public static LatLng offset(LatLng from, double metres, double heading) {
        return SphericalUtil.computeOffset(from, metres, heading);
    }

    /**
     * The great-circle distance between two points, in metres.
     */
    public static double distance(LatLng from, LatLng to) {
        return SphericalUtil.computeDistanceBetween(from, to);
    }
}
