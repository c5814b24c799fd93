/*
 * Typed lookups in a map of JavaScriptValue: each getter passes getProperty a Closure that
 * converts the found value. A missing key, a null value or an undefined value gives the default
 * without calling the converter; the two-argument forms use null as that default. Any other value
 * goes to the converter, so a value of the wrong kind fails inside the JavaScriptValue conversion,
 * not here.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

public class JavaScriptUtil {
    public static String getString(Map<String, JavaScriptValue> map, String key) {
        // A lambda works here because Closure has a single method.
        return getProperty(map, key, (JavaScriptValue f) -> f.asString());
    }

    public static String getString(Map<String, JavaScriptValue> map, String key, String defaultValue) {
        return getProperty(map, key, defaultValue, new Closure<String>() {
            @Override
            public String unwrap(JavaScriptValue f) {
                return f.asString();
            }
        });
    }

    public static Number getNumber(Map<String, JavaScriptValue> map, String key) {
        return getProperty(map, key, new Closure<Number>() {
            @Override
            public Number unwrap(JavaScriptValue f) {
                return f.asNumber();
            }
        });
    }

    /**
     * The int default is boxed as an Integer, while a value found in the map comes back as
     * whatever Number asNumber returns.
     */
    public static Number getNumber(Map<String, JavaScriptValue> map, String key, int i) {
        return getProperty(map, key, Integer.valueOf(i), new Closure<Number>() {
            @Override
            public Number unwrap(JavaScriptValue f) {
                return f.asNumber();
            }
        });
    }

    public static Date getDate(Map<String, JavaScriptValue> map, String key) {
        return getProperty(map, key, new Closure<Date>() {
            @Override
            public Date unwrap(JavaScriptValue f) {
                return f.asDate();
            }
        });
    }

    public static JavaScriptFunction getFunction(Map<String, JavaScriptValue> map, String key) {
        return getProperty(map, key, new Closure<JavaScriptFunction>() {
            @Override
            public JavaScriptFunction unwrap(JavaScriptValue f) {
                return f.asFunction();
            }
        });
    }

    public static JavaScriptValue[] getArray(Map<String, JavaScriptValue> map, String key) {
        return getProperty(map, key, new Closure<JavaScriptValue[]>() {
            @Override
            public JavaScriptValue[] unwrap(JavaScriptValue f) {
                return f.asArray();
            }
        });
    }

    public static Map<String, JavaScriptValue> getMap(Map<String, JavaScriptValue> map, String key) {
        return getProperty(map, key, new Closure<Map<String, JavaScriptValue>>() {
            @Override
            public Map<String, JavaScriptValue> unwrap(JavaScriptValue f) {
                return f.asMap();
            }
        });
    }

    /**
     * The identity closure returns the wrapper itself, but an undefined value still comes back as
     * null.
     */
    public static JavaScriptValue getJSValue(Map<String, JavaScriptValue> map, String key) {
        return getProperty(map, key, new Closure<JavaScriptValue>() {
            @Override
            public JavaScriptValue unwrap(JavaScriptValue f) {
                return f;
            }
        });
    }

    /**
     * Converts a found, defined value into the caller's type.
     */
    public interface Closure<T> {
        T unwrap(JavaScriptValue f);
    }

    public static <T> T getProperty(Map<String, JavaScriptValue> map, String key, Closure<T> unwrapper) {
        return getProperty(map, key, null, unwrapper);
    }

    /**
     * For example, map {a: undefined} with getString(map, "a", "x") returns "x", and map {a: "y"}
     * returns "y".
     */
    public static <T> T getProperty(Map<String, JavaScriptValue> map, String key, T defaultValue, Closure<T> unwrapper) {
        JavaScriptValue jsValue = null;

        // A key mapped to null counts the same as a missing key.
        if (map.containsKey(key)) {
            jsValue = map.get(key);
            if (jsValue != null) {
                if (!jsValue.isUndefined()) {
                    return unwrapper.unwrap(jsValue);
                }
            }
        }
        return defaultValue;
    }
}
