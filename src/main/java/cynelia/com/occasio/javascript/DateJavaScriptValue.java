/*
 * Holds a java.util.Date for scripts. asDate returns the held Date, and asJavaValue builds a
 * script Date in the environment's scope from its milliseconds since the epoch, so the environment
 * must be set up first. isDate answers true directly, while the other conversions and type tests
 * go to JavaScriptValueConversions.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

/**
 * Date implementation of {@link JavaScriptValue}. The script sees a Date object made in the shared
 * scope.
 */
public class DateJavaScriptValue implements JavaScriptValue {

    /**
     * Must not be null for asJavaValue and toString, which both call methods on it.
     */
    private final Date value;

    DateJavaScriptValue(Date value) {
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
        // Returns the held Date itself, not a copy, so changing it changes this value.
        return value;
    }

    @Override
    public JavaScriptFunction asFunction() {
        return JavaScriptValueConversions.convertToFunction(this);
    }

    @Override
    public Object asJavaValue() {
        final JavaScriptEnvironment environment = JavaScriptEnvironment.getInstance();
        // Runs the script Date constructor with the time as a double, because script numbers are
        // doubles: a Date of 1000 ms becomes new Date(1000.0), one second after the epoch.
        return environment.getJSContext().newObject(environment.getScope(), "Date",
                new Object[]{(double) value.getTime()});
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

    @Override
    public String toString() {
        // Uses Date.toString, which formats in the device's default time zone.
        return value.toString();
    }
}
