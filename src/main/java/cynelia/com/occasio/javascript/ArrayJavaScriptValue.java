/*
 * Wraps an array of script values so Java code can read it and hand it to a Rhino script. asArray
 * gives back the held array, and asJavaValue turns each element into its own Java value before
 * building a script array in the environment's scope. isArray answers true directly, while every
 * other conversion and type test goes to JavaScriptValueConversions.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

/**
 * Array implementation of {@link JavaScriptValue} over a Java array of wrapped values. The script
 * sees a new array made in the shared scope.
 */
public class ArrayJavaScriptValue implements JavaScriptValue {

    /**
     * Kept as passed in, without a copy; elements may be null.
     */
    private final JavaScriptValue[] value;

    ArrayJavaScriptValue(JavaScriptValue[] value) {
        this.value = value;
    }

    @Override
    public JavaScriptValue[] asArray() {
        // The same array object is returned, so a caller that changes it changes this value too.
        return value;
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
    public Object asJavaValue() {
        // Each element converts itself, so nested arrays become nested script arrays: [true, null]
        // becomes Object[]{true, null} and then a script array of length 2.
        final Object[] array = new Object[value.length];
        for (int i = 0; i < array.length; ++i) {
            // A null element becomes JavaScript null.
            array[i] = (value[i] != null) ? value[i].asJavaValue() : null;
        }
        // Needs the environment's context and scope to be set up before this is called.
        final JavaScriptEnvironment environment = JavaScriptEnvironment.getInstance();
        return environment.getJSContext().newArray(environment.getScope(), array);
    }

    @Override
    public Map asMap() {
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
    public boolean isArray() {
        return true;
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

    @Override
    public String toString() {
        // An empty array gives an empty string; otherwise each element goes on its own line with
        // its index, and a null element prints as "null".
        String out = "";
        for (int i = 0; i < value.length; ++i) {
            out += "\n(((ArrayJavaScriptValue))) -> Index: " + i + " Value: " + value[i];
        }
        return out;
    }
}
