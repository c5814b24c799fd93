/*
 * Wraps a Java String as a JavaScriptValue: isString answers true, and asString, asJavaValue and
 * toString all return the stored String unchanged. No coercion is attempted, so asNumber on "42"
 * still throws ClassCastException through JavaScriptValueConversions, as do the other conversions.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

/** String implementation of {@link JavaScriptValue}. */
public class StringJavaScriptValue implements JavaScriptValue {

    /**
     * Shared by asString, asJavaValue and toString. The package-private constructor stores the
     * reference it receives.
     */
    private final String value;

    StringJavaScriptValue(String value) {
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
        // Delegates to the throwing default instead of parsing, so callers must convert numeric
        // text themselves.
        return JavaScriptValueConversions.convertToNumber(this);
    }

    @Override
    public String asString() {
        return value;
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
        return true;
    }

    @Override
    public boolean isUndefined() {
        return JavaScriptValueConversions.defaultIsUndefined(this);
    }

    @Override
    public String toString() {
        // Returns the raw text without quotes, so the string "null" prints exactly like a
        // NullJavaScriptValue.
        return value;
    }
}
