/*
 * Wraps a JavaScriptFunction so a function can travel through the same value interface as the
 * other kinds. asFunction returns the wrapper, and asJavaValue unwraps it to the Rhino Function,
 * so a script that receives it can call it directly. isFunction answers true directly, while the
 * other conversions and type tests go to JavaScriptValueConversions.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

/**
 * Function implementation of {@link JavaScriptValue}. The script sees the wrapped Rhino function
 * itself.
 */
public class FunctionJavaScriptValue implements JavaScriptValue {

    private final JavaScriptFunction value;

    /**
     * Public, unlike the other value constructors in this package, so code outside the package can
     * wrap functions it holds.
     */
    public FunctionJavaScriptValue(JavaScriptFunction value) {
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
        return value;
    }

    @Override
    public Object asJavaValue() {
        // Expects a non-null wrapper, since getFunction is called on it.
        return value.getFunction();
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
        return true;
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
        // The fixed text "function", whatever the function is.
        return "function";
    }
}
