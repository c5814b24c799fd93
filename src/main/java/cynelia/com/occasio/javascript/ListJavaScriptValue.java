/*
 * Wraps a Java list of JavaScriptValue as an array value. asArray copies the element wrappers into
 * a Java array, and asJavaValue builds a Rhino array in the shared environment's scope from each
 * element's own asJavaValue, so nested values convert recursively. Both are built by LazyLoader
 * instances created with the object. isArray is fixed at true, and the other checks and
 * conversions go to JavaScriptValueConversions.
 */
package cynelia.com.occasio.javascript;

import cynelia.com.occasio.utils.LazyLoader;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ListJavaScriptValue implements JavaScriptValue {
    /**
     * Held as passed in, not copied.
     */
    private final List<JavaScriptValue> value;

    ListJavaScriptValue(List<JavaScriptValue> value) {
        this.value = value;
    }

    /**
     * The array holds the same wrapper objects as the list.
     */
    private final LazyLoader<JavaScriptValue[]> arrayLazyLoader = new LazyLoader<JavaScriptValue[]>() {
        @Override
        protected JavaScriptValue[] getInstanceOf() {
            JavaScriptValue[] result = new JavaScriptValue[value.size()];
            for (int i = 0; i < value.size(); ++i) {
                result[i] = value.get(i);
            }
            return result;
        }
    };

    /**
     * Uses the JavaScriptEnvironment singleton's context and scope, creating the singleton if it
     * does not exist yet.
     */
    private final LazyLoader<Object> objectLazyLoader = new LazyLoader<Object>() {
        @Override
        protected Object getInstanceOf() {
            // A null or empty list gives an empty Rhino array.
            if (value == null || value.size() <= 0) {
                return JavaScriptEnvironment.getInstance().getJSContext().newArray(JavaScriptEnvironment.getInstance().getScope(), new Object[0]);
            }
            Object[] array = new Object[value.size()];
            for(int i = 0; i < array.length; ++i) {
                array[i] = value.get(i).asJavaValue();
            }
            return JavaScriptEnvironment.getInstance().getJSContext().newArray(JavaScriptEnvironment.getInstance().getScope(), array);
        }
    };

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
        return JavaScriptValueConversions.convertToMap(this);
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
        return arrayLazyLoader.get();
    }

    @Override
    public Object asJavaValue() {
        return objectLazyLoader.get();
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
        return true;
    }

    @Override
    public boolean isFunction() {
        return JavaScriptValueConversions.defaultIsFunction(this);
    }

    @Override
    public boolean isMap() {
        return JavaScriptValueConversions.defaultIsMap(this);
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
     * Writes one line per element, each starting with a newline, so an empty list gives "". Two
     * elements give two "(((ListJavaScriptValue))) -> Index: n Value: ..." lines with n = 0 and 1.
     */
    @Override
    public String toString() {
        String out = "";
        for (int i = 0; i < value.size(); ++i) {
            out += "\n(((ListJavaScriptValue)))";

            out += " -> ";

            out += "Index: "+i+" Value: "+value.get(i);
        }
        return out;
    }

}
