/*
 * Represents JavaScript undefined as a JavaScriptValue: asJavaValue returns Rhino's
 * Undefined.instance, toString returns "undefined", isUndefined answers true, and every asX
 * conversion throws ClassCastException through JavaScriptValueConversions. Because asJavaValue
 * returns Undefined.instance rather than Java null, the value can be passed back into Rhino calls
 * as a real undefined.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

import org.mozilla.javascript.Undefined;

/** Undefined implementation of {@link JavaScriptValue}. */
public class UndefinedJavaScriptValue implements JavaScriptValue {

    /**
     * Stateless and package-private. Instances carry no data, so every instance stands for the
     * same value.
     */
    UndefinedJavaScriptValue() {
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
        // Differs from NullJavaScriptValue, which returns Java null. Both answer true to
        // isUndefined, so this method and toString are how the two are told apart.
        return Undefined.instance;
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
        return true;
    }

    @Override
    public String toString() {
        return "undefined";
    }
}
