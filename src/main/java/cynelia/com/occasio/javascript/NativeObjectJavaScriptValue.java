/*
 * Wraps a Rhino NativeObject as a JavaScriptValue that reports itself only as a map. asMap returns
 * the map produced by the LazyLoader field, whose getInstanceOf walks the object's property ids
 * and wraps each property through JavaScriptValueFactory. The other conversions delegate to
 * JavaScriptValueConversions and throw ClassCastException. asJavaValue hands back the raw
 * NativeObject, and toString renders each key and value on its own line.
 */
package cynelia.com.occasio.javascript;

import cynelia.com.occasio.utils.LazyLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.ScriptableObject;

public class NativeObjectJavaScriptValue implements JavaScriptValue {

    private final NativeObject value;
    /**
     * Property ids may be Integers (array-like indices) or strings. Integer ids are read through
     * the int overload of getProperty so that indexed slots resolve, while the map key is always
     * String.valueOf(id), so id 0 becomes key "0".
     */
    private final LazyLoader<Map<String, JavaScriptValue>> mapLazyLoader =
        new LazyLoader<Map<String, JavaScriptValue>>() {
            @Override
            protected Map<String, JavaScriptValue> getInstanceOf() {
                Map<String, JavaScriptValue> map = new HashMap<>();

                for (Object propertyId : ScriptableObject.getPropertyIds(value)) {
                    String key = String.valueOf(propertyId);
                    JavaScriptValue jsValue = JavaScriptValueFactory.create(propertyId instanceof Integer
                        ? ScriptableObject.getProperty(value, (Integer) propertyId)
                        : ScriptableObject.getProperty(value, key));

                    map.put(key, jsValue);
                }

                return map;
            }
        };

    /**
     * Package-private, so only code in this package can construct it. The NativeObject reference
     * is stored as given.
     */
    NativeObjectJavaScriptValue(NativeObject value) {
        this.value = value;
    }

    @Override
    public JavaScriptValue[] asArray() {
        return JavaScriptValueConversions.convertToArray(this);
    }

    @Override
    public Boolean asBoolean() {
        return JavaScriptValueConversions.convertToBoolean(this);
    }

    @Override
    public Date asDate() {
        return JavaScriptValueConversions.convertToDate(this);
    }

    @Override
    public JavaScriptFunction asFunction() {
        return JavaScriptValueConversions.convertToFunction(this);
    }

    @Override
    public NativeObject asJavaValue() {
        return this.value;
    }

    @Override
    public Map<String, JavaScriptValue> asMap() {
        return mapLazyLoader.get();
    }

    @Override
    public Number asNumber() {
        return JavaScriptValueConversions.convertToNumber(this);
    }

    @Override
    public String asString() {
        return JavaScriptValueConversions.convertToString(this);
    }

    @Override
    public boolean isArray() {
        return JavaScriptValueConversions.defaultIsArray(this);
    }

    @Override
    public boolean isBoolean() {
        return JavaScriptValueConversions.defaultIsBoolean(this);
    }

    @Override
    public boolean isDate() {
        return JavaScriptValueConversions.defaultIsDate(this);
    }

    @Override
    public boolean isFunction() {
        return JavaScriptValueConversions.defaultIsFunction(this);
    }

    @Override
    public boolean isMap() {
        // The only type check that answers true, which matches asMap being the only conversion
        // that does not throw.
        return true;
    }

    @Override
    public boolean isNumber() {
        return JavaScriptValueConversions.defaultIsNumber(this);
    }

    @Override
    public boolean isString() {
        return JavaScriptValueConversions.defaultIsString(this);
    }

    @Override
    public boolean isUndefined() {
        return JavaScriptValueConversions.defaultIsUndefined(this);
    }

    @Override
    public String toString() {
        // Builds one segment per key from NativeObject.keySet, each starting with a newline and a
        // marker and carrying a zero-based running index. Each value is wrapped through the
        // factory and rendered with that wrapper's toString. An object with no keys yields the
        // empty string.
        String retval = "";

        int i = 0;
        for (Object key : value.keySet()) {
            retval = retval
                .concat("\n(((NativeObjectJavaScriptValue)))")
                .concat(" -> Index: " + i + " Key: " + key + " Value: " + JavaScriptValueFactory.create(value.get
                    (key)).toString());

            i++;
        }

        return retval;
    }
}
