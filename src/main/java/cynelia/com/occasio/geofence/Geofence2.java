/*
 * Immutable geofence value holding a centre point and a radius, read once from a JSON object.
 * Equality and hashing are based on those three values.
 */
package cynelia.com.occasio.geofence;

import org.json.JSONException;
import org.json.JSONObject;

public class Geofence2 {
    private final double latitude;
    private final double longitude;
    private final float radius;

    public Geofence2(JSONObject json) throws JSONException {
        // getDouble throws JSONException when a key is missing or not numeric, so an incomplete
        // object fails construction instead of leaving zero fields.
        latitude = json.getDouble("latitude");
        longitude = json.getDouble("longitude");
        // Math.round on a double returns a long, so the radius is rounded to a whole number before
        // widening to float: 12.6 becomes 13.0 and 12.4 becomes 12.0.
        radius = Math.round(json.getDouble("radius"));
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public boolean equals(Object other) {
        // Equality compares the same fields that hashCode() uses, so the two must change together.
        if (this == other) return true;
        if (!(other instanceof Geofence2)) return false;
        Geofence2 o = (Geofence2) other;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike a
        // plain == comparison.
        return Double.compare(latitude, o.latitude) == 0 && Double.compare(longitude, o.longitude) == 0 && Float.compare(radius, o.radius) == 0;
    }

    @Override
    public int hashCode() {
        int result = 1;

        result = 31 * result + Double.valueOf(latitude).hashCode();
        result = 31 * result + Double.valueOf(longitude).hashCode();
        // The float radius is widened to double before hashing; equal floats give equal doubles,
        // so equal objects still get equal hashes.
        result = 31 * result + Double.valueOf(radius).hashCode();

        return result;
    }

    @Override
    public String toString() {
        return "Geofence " + latitude + ", " + longitude + ", " + radius;
    }
}
