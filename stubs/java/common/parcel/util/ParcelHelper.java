package common.parcel.util;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the small outside parcel-helper library the app was built with (not served):
 * null-safe parcelling of single values and of string-keyed maps. The app names it under several
 * packages; all of them point here.
 */
public final class ParcelHelper {
    private ParcelHelper() {

    }

    /**
     * Writes the value with its class name, so an interface type can be read back; null is allowed.
     */
    public static void writeParcelable(Parcel dest, int flags, Parcelable value) {
        dest.writeParcelable(value, flags);
    }

    @SuppressWarnings("unchecked")
    public static <T> T readParcelable(Parcel source, Class<T> type) {
        return (T) source.readParcelable(type.getClassLoader());
    }

    /**
     * The map goes as one Bundle; a null map is written as an empty one.
     */
    public static void writeMap(Parcel dest, Map<String, ? extends Parcelable> map) {
        final Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, ? extends Parcelable> entry : map.entrySet()) {
                bundle.putParcelable(entry.getKey(), entry.getValue());
            }
        }
        dest.writeBundle(bundle);
    }

    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> readMap(Parcel source, Class<V> type) {
        final Bundle bundle = source.readBundle(type.getClassLoader());
        final Map<String, V> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, (V) bundle.getParcelable(key));
            }
        }
        return map;
    }
}
