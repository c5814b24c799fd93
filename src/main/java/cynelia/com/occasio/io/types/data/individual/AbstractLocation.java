/*
 * Stores a fixed latitude and longitude pair and builds a Google Maps LatLng from it on first
 * request. Equality and hashing use both coordinates exactly.
 */
package cynelia.com.occasio.io.types.data.individual;

import com.google.android.gms.maps.model.LatLng;

public abstract class AbstractLocation
{
    protected AbstractLocation(double lat, double lng)
    {
        this.lat = lat;
        this.lng = lng;
    }

    private final double lat;
    private final double lng;

    private LatLng latLng;

    public final double getLat()
    {
        return this.lat;
    }

    public final double getLng()
    {
        return this.lng;
    }

    /**
     * The LatLng is created once and then reused on later calls.
     */
    public LatLng getLatLng()
    {
        if (this.latLng == null)
        {
            this.latLng = new LatLng(this.lat, this.lng);
        }

        return this.latLng;
    }

    protected boolean isEqualTo(AbstractLocation value)
    {
        // Uses ==, so -0.0 equals 0.0, and a NaN coordinate makes a location unequal even to
        // itself.
        return value != null && this.lat == value.lat && this.lng == value.lng;
    }

    @Override
    public final boolean equals(Object value)
    {
        // Subclasses may narrow isEqualTo, but equals stays final and always routes through it.
        return value instanceof AbstractLocation && this.isEqualTo((AbstractLocation) value);
    }

    @Override
    public int hashCode()
    {
        // Adding 0.0 turns -0.0 into 0.0, so values that compare equal hash alike.
        long bits = Double.doubleToLongBits(this.lat + 0.0d);
        int hash = (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(this.lng + 0.0d);
        return 31 * hash + (int) (bits ^ (bits >>> 32));
    }

    @Override
    public final String toString()
    {
        return lat + "," + lng;
    }
}
