/*
 * Wraps a string-keyed map of JavaScriptValue as an object value. asMap returns the wrapped map
 * itself, and asJavaValue builds a Rhino object in the shared environment's scope with one
 * property per entry, converting each value through its own asJavaValue. isMap is fixed at true,
 * and the other checks and conversions go to JavaScriptValueConversions.
 */
package cynelia.com.occasio.javascript;

import cynelia.com.occasio.utils.LazyLoader;

import java.util.Date;
import java.util.Map;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class MapJavaScriptValue implements JavaScriptValue {
    private final Map<String, JavaScriptValue> value;

    /**
     * Created before the constructor assigns value, which works because getInstanceOf reads value
     * only when the loader is later asked for it.
     */
    private final LazyLoader<Object> objectLazyLoader = new LazyLoader<Object>() {
        @Override
        protected Object getInstanceOf() {
            Scriptable objectValue = JavaScriptEnvironment.getInstance().getJSContext().newObject(JavaScriptEnvironment.getInstance().getScope());
            for (final Map.Entry<String, JavaScriptValue> entry : value.entrySet()) {
                // A null entry value becomes the engine form of the factory's no-argument value,
                // so every key still yields a property.
                ScriptableObject.putProperty(objectValue, entry.getKey(), (entry.getValue() != null) ? entry.getValue().asJavaValue() : JavaScriptValueFactory.create().asJavaValue());
            }
            return objectValue;
        }
    };

    MapJavaScriptValue(Map<String, JavaScriptValue> value) {
        this.value = value;
    }

    @Override
    public Object asJavaValue() {
        return objectLazyLoader.get();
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
    public Map<String, JavaScriptValue> asMap() {
        // The same map object, so changes made through it change this wrapper's contents.
        return value;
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
    public JavaScriptValue[] asArray() {
        return JavaScriptValueConversions.convertToArray(this);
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
    public boolean isArray() {
        return JavaScriptValueConversions.defaultIsArray(this);
    }

    @Override
    public boolean isFunction() {
        return JavaScriptValueConversions.defaultIsFunction(this);
    }

    @Override
    public boolean isMap() {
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

    /**
     * Entries follow the map's keySet order, and the index counts keys as they are visited.
     */
    @Override
    public String toString() {
        String out = "";
        int i = 0;
        for (final String key : value.keySet()) {
            out += "\n(((MapJavaScriptValue)))";

            out += " -> ";

            out += "Index: "+(i++)+" Key: "+key+" Value: "+value.get(key);
        }
        return out;
    }

}
