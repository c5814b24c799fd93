/*
 * Represents a JavaScript null as a JavaScriptValue: asJavaValue yields Java null, toString yields
 * "null", and every asX conversion throws ClassCastException through JavaScriptValueConversions.
 * Its isUndefined answers true, so code that tests isUndefined treats null and undefined alike, as
 * APIRequestAction.performAction does for a request body. Every other isX check answers false.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

/** Null implementation of {@link JavaScriptValue}. */
public class NullJavaScriptValue implements JavaScriptValue {

    /**
     * Holds no state, so any two instances behave the same. The constructor is package-private.
     */
    NullJavaScriptValue() {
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
    public Object asJavaValue() {
        return null;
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
        // Answers true even though this is null rather than undefined. Callers that must tell the
        // two apart need asJavaValue, which returns null here and Undefined.instance in
        // UndefinedJavaScriptValue.
        return true;
    }

    @Override
    public String toString() {
        return "null";
    }
}
