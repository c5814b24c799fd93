/*
 * Wraps a Java Number as a JavaScriptValue: isNumber answers true, and asNumber and asJavaValue
 * both return the stored Number. All other conversions throw ClassCastException through
 * JavaScriptValueConversions, and all other checks answer false. The Number is kept as given, so
 * its concrete class, such as Integer or Double, is whatever the creator passed.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

/** Number implementation of {@link JavaScriptValue}. */
public class NumberJavaScriptValue implements JavaScriptValue {

    /**
     * Returned unchanged by asNumber and asJavaValue; no narrowing happens here, so callers choose
     * it. For example, APIRequestAction takes longValue for arguments and intValue for queries.
     */
    private final Number value;

    NumberJavaScriptValue(Number value) {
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
    public Object asJavaValue() {
        return value;
    }

    @Override
    public Map asMap() {
        return JavaScriptValueConversions.convertToMap(this);
    }

    @Override
    public Number asNumber() {
        return value;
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
        return true;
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
        // Uses the Number's own toString, so an Integer 3 prints "3" while a Double 3.0 prints
        // "3.0".
        return asNumber().toString();
    }
}
