/*
 * Represents a latitude and longitude pair and moves it between a script object, a JSON string
 * primitive and a parcel. The script and JSON forms use the same two keys, so a value written by
 * createJavaScriptValue or getPrimitiveWrapper is read back by the matching CREATOR method. The
 * coordinates and the base equality come from AbstractLocation.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The "Location" data type: a geographic point. Its JSON and script forms are objects with
 * "latitude" and "longitude", like the map path vertices.
 */
public class Location extends AbstractLocation implements Type.Data<Location, PrimitiveWrapper.String> {

    public static cynelia.com.occasio.io.types.Creator.Data<Location> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Location>() {

        @Override
        public Location with(JavaScriptValue javaScriptValue) {
            final Map<String, JavaScriptValue> fields = javaScriptValue.asMap();
            // getNumber gives null when a key yields no number, and the check below turns that
            // into a null result.
            final java.lang.Number latitude = JavaScriptUtils.getNumber(fields, "latitude");
            final java.lang.Number longitude = JavaScriptUtils.getNumber(fields, "longitude");
            // Both coordinates are needed; a script object missing one gives no location.
            if (latitude == null || longitude == null) {
                return null;
            }
            return new Location(latitude.doubleValue(), longitude.doubleValue());
        }

        @Override
        public Location withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType, CorruptPrimitive {
            if (!(primitiveWrapper instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            try {
                // Parsing goes through the JSONObject constructor. Malformed text and missing keys
                // both come out here as CorruptPrimitive.
                return new Location(new JSONObject(((PrimitiveWrapper.String) primitiveWrapper).getPrimitive()));
            } catch (JSONException | NullPointerException e) {
                throw new CorruptPrimitive();
            }
        }

        @Override
        public Location createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first double read is the latitude,
            // matching the order in which writeToParcel writes them.
            return new Location(source.readDouble(), source.readDouble());
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    public Location(double lat, double lng) {
        super(lat, lng);
    }

    /**
     * Both keys are required; a missing or non-numeric one throws JSONException.
     */
    public Location(JSONObject json) throws JSONException {
        super(json.getDouble("latitude"), json.getDouble("longitude"));
    }

    @Override
    public boolean isEqualTo(Location instance) {
        return super.isEqualTo(instance);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // The primitive is the JSON text holding latitude and longitude, which withPrimitive
        // parses back.
        return new PrimitiveWrapper.String(toJson().toString());
    }

    JSONObject toJson() {
        final JSONObject json = new JSONObject();
        try {
            json.put("latitude", getLat());
            json.put("longitude", getLng());
        } catch (JSONException e) {
            // Only thrown for NaN or infinite coordinates, which a point never has.
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        final Map<String, JavaScriptValue> fields = new HashMap<>();
        fields.put("latitude", JavaScriptValueFactory.create(getLat()));
        fields.put("longitude", JavaScriptValueFactory.create(getLng()));
        return JavaScriptValueFactory.create(fields);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(getLat());
        dest.writeDouble(getLng());
    }

    @Override
    public int hashCode() {
        // Combines both coordinates with the usual 31 multiplier, so swapping them changes the
        // hash: (1, 2) and (2, 1) hash differently.
        return Double.hashCode(getLat()) * 31 + Double.hashCode(getLng());
    }
}
