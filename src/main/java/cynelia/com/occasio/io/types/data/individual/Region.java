/*
 * Models a region as an ordered, fixed list of circles, each a centre and a radius, and tests
 * points against them. It converts among script objects, a JSON string primitive and a parcel. The
 * script reader skips incomplete circles, while the JSON reader rejects the whole value on any bad
 * circle. Equality compares circles pairwise in list order, and the hash is only the circle count,
 * which equal regions always share.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "Region" data type: a set of circular areas. A point is in the region when it is in any of
 * them. JSON and scripts give it as {"regions": [{"latitude", "longitude", "radius"}, ...]}, the
 * radius in metres.
 */
public class Region implements Type.Data<Region, PrimitiveWrapper.String> {

    public static cynelia.com.occasio.io.types.Creator.Data<Region> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Region>() {

        @Override
        public Region with(JavaScriptValue javaScriptValue) {
            // A value with no "regions" array gives an empty region rather than null, and that
            // region contains no point.
            final JavaScriptValue[] areas = JavaScriptUtils.getArray(javaScriptValue.asMap(), "regions");
            final List<SubRegion> subRegions = new ArrayList<>();
            if (areas != null) {
                for (JavaScriptValue area : areas) {
                    final Map<String, JavaScriptValue> fields = area.asMap();
                    final java.lang.Number latitude = JavaScriptUtils.getNumber(fields, "latitude");
                    final java.lang.Number longitude = JavaScriptUtils.getNumber(fields, "longitude");
                    final java.lang.Number radius = JavaScriptUtils.getNumber(fields, "radius");
                    // An area missing a field is left out.
                    if (latitude != null && longitude != null && radius != null) {
                        subRegions.add(new SubRegion(latitude.doubleValue(), longitude.doubleValue(), radius.doubleValue()));
                    }
                }
            }
            return new Region(subRegions);
        }

        @Override
        public Region withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType, CorruptPrimitive {
            if (!(primitiveWrapper instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            try {
                // Every circle must have all three keys. One missing or non-numeric field makes
                // the whole string CorruptPrimitive, unlike the script reader, which only drops
                // that circle.
                final JSONArray areas = new JSONObject(((PrimitiveWrapper.String) primitiveWrapper).getPrimitive()).getJSONArray("regions");
                final List<SubRegion> subRegions = new ArrayList<>();
                for (int i = 0; i < areas.length(); i++) {
                    final JSONObject area = areas.getJSONObject(i);
                    subRegions.add(new SubRegion(area.getDouble("latitude"), area.getDouble("longitude"), area.getDouble("radius")));
                }
                return new Region(subRegions);
            } catch (JSONException | NullPointerException e) {
                throw new CorruptPrimitive();
            }
        }

        @Override
        public Region createFromParcel(Parcel source) {
            // The layout matches writeToParcel: a count, then latitude, longitude and radius for
            // each circle, read in left-to-right argument order.
            final int count = source.readInt();
            final List<SubRegion> subRegions = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                subRegions.add(new SubRegion(source.readDouble(), source.readDouble(), source.readDouble()));
            }
            return new Region(subRegions);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };

    /**
     * One circle: a centre and a radius in metres.
     */
    public static class SubRegion extends AbstractLocation {
        /**
         * In metres, compared against the distance that distanceBetween reports.
         */
        public final double radius;

        public SubRegion(double lat, double lng, double radius) {
            super(lat, lng);
            this.radius = radius;
        }

        public LatLng getCenter() {
            return getLatLng();
        }

        /**
         * The edge counts as inside.
         */
        public boolean contains(double lat, double lng) {
            final float[] results = new float[1];
            // distanceBetween puts the distance in metres into results[0]. With a radius of 100, a
            // point 100 m away is inside and one 100.5 m away is not.
            android.location.Location.distanceBetween(getLat(), getLng(), lat, lng, results);
            return results[0] <= this.radius;
        }

        boolean isSameAs(SubRegion other) {
            // The centre is compared through the base equality, and the radius by exact double
            // equality.
            return super.isEqualTo(other) && this.radius == other.radius;
        }
    }

    public final List<SubRegion> subRegions;

    public Region(List<SubRegion> subRegions) {
        // Copying before wrapping means later changes to the caller's list do not reach this
        // region, and the public field cannot be modified through it.
        this.subRegions = Collections.unmodifiableList(new ArrayList<>(subRegions));
    }

    public boolean contains(android.location.Location location) {
        // A null location is never inside.
        return location != null && contains(location.getLatitude(), location.getLongitude());
    }

    public boolean contains(Location location) {
        return location != null && contains(location.getLat(), location.getLng());
    }

    private boolean contains(double lat, double lng) {
        // Stops at the first circle that holds the point; an empty region contains nothing.
        for (SubRegion subRegion : this.subRegions) {
            if (subRegion.contains(lat, lng)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEqualTo(Region other) {
        // Order matters: the same circles listed in another order are not equal.
        if (other == null || other.subRegions.size() != this.subRegions.size()) {
            return false;
        }
        for (int i = 0; i < this.subRegions.size(); i++) {
            if (!this.subRegions.get(i).isSameAs(other.subRegions.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // Writes the same JSON shape that withPrimitive reads, one object per circle in list
        // order.
        final JSONArray areas = new JSONArray();
        try {
            for (SubRegion subRegion : this.subRegions) {
                areas.put(new JSONObject()
                        .put("latitude", subRegion.getLat())
                        .put("longitude", subRegion.getLng())
                        .put("radius", subRegion.radius));
            }
            return new PrimitiveWrapper.String(new JSONObject().put("regions", areas).toString());
        } catch (JSONException e) {
            // Only thrown for NaN or infinite numbers, which no area has.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        final List<JavaScriptValue> areas = new ArrayList<>();
        for (SubRegion subRegion : this.subRegions) {
            final Map<String, JavaScriptValue> fields = new HashMap<>();
            fields.put("latitude", JavaScriptValueFactory.create(subRegion.getLat()));
            fields.put("longitude", JavaScriptValueFactory.create(subRegion.getLng()));
            fields.put("radius", JavaScriptValueFactory.create(subRegion.radius));
            areas.add(JavaScriptValueFactory.create(fields));
        }
        final Map<String, JavaScriptValue> region = new HashMap<>();
        region.put("regions", JavaScriptValueFactory.create(areas));
        return JavaScriptValueFactory.create(region);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Region && this.isEqualTo((Region) obj);
    }

    @Override
    public int hashCode() {
        // Only the count, which equal regions share because isEqualTo requires equal sizes; all
        // regions of the same size collide.
        return this.subRegions.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.subRegions.size());
        for (SubRegion subRegion : this.subRegions) {
            dest.writeDouble(subRegion.getLat());
            dest.writeDouble(subRegion.getLng());
            dest.writeDouble(subRegion.radius);
        }
    }
}
