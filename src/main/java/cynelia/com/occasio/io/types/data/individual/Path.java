/*
 * Wraps a Distance as the result of a route. Scripts see it as an object with a "distance" field,
 * while the primitive and the parcel store that distance alone. Its creator can only rebuild a
 * path from a parcel.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * A route found by the directions function. It carries the length of the route.
 */
public class Path implements Type.Data<Path, PrimitiveWrapper.Number> {

    /**
     * A plain Parcelable.Creator, with no script or primitive reader like the Creator.Data of the
     * other types.
     */
    public static final android.os.Parcelable.Creator<Path> CREATOR = new android.os.Parcelable.Creator<Path>() {
        @Override
        public Path createFromParcel(Parcel source) {
            // Reads the single double that writeToParcel writes and wraps it back in a Distance.
            return new Path(new Distance(source.readDouble()));
        }

        @Override
        public Path[] newArray(int size) {
            return new Path[size];
        }
    };

    private final Distance distance;

    public Path(Distance distance) {
        this.distance = distance;
    }

    public Distance getDistance() {
        return this.distance;
    }

    @Override
    public boolean isEqualTo(Path instance) {
        // Two paths are equal when their distances are, since nothing else is stored.
        return instance != null && this.distance.isEqualTo(instance.distance);
    }

    @Override
    public PrimitiveWrapper.Number getPrimitiveWrapper() {
        // The primitive is the distance's own, so a saved path cannot be told apart from a saved
        // Distance.
        return this.distance.getPrimitiveWrapper();
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        final Map<String, JavaScriptValue> fields = new HashMap<>();
        fields.put("distance", this.distance.createJavaScriptValue());
        return JavaScriptValueFactory.create(fields);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.distance.doubleValue());
    }
}
