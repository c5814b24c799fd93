package cynelia.com.occasio.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Shallow JSON object to Map conversions.
 */
public final class JsonMapUtils {
    private JsonMapUtils() {

    }

    /**
     * Values are kept as JSONObject gives them, nested objects included.
     */
    public static Map<String, Object> toMap(JSONObject json) {
        final Map<String, Object> map = new HashMap<>();
        final Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }

    /**
     * Every value as its text; a JSON null becomes null.
     */
    public static Map<String, String> toStringMap(JSONObject json) {
        final Map<String, String> map = new HashMap<>();
        final Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            final Object value = json.opt(key);
            map.put(key, value == null || value == JSONObject.NULL ? null : value.toString());
        }
        return map;
    }
}
