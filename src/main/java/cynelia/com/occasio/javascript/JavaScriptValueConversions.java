/*
 * Supplies shared fallback behaviour for JavaScriptValue implementations: each convertTo method
 * throws ClassCastException and each defaultIs check returns false, and none of them reads its
 * argument. An implementation delegates the conversions and checks it does not support to these
 * methods and overrides only the ones that match its own kind. An asX call on the wrong kind
 * therefore fails at once instead of returning a guessed value, so callers should test the
 * matching isX first.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

/**
 * This is a convenience class for implementing {@link JavaScriptValue} that contains default implementations
 * for the conversion methods of the JavaScriptValue interface.
 */
public final class JavaScriptValueConversions {

    /**
     * Like every convertTo method here, it never inspects the argument, so the exception is thrown
     * for any value passed, null included.
     */
    public static JavaScriptValue[] convertToArray(JavaScriptValue jsValue) {
        throw new ClassCastException("Unable to convert type");
    }

    public static Boolean convertToBoolean(JavaScriptValue jsValue) {
        throw new ClassCastException("Unable to convert type");
    }

    public static Date convertToDate(JavaScriptValue jsValue) {
        throw new ClassCastException("Unable to convert type");
    }

    public static JavaScriptFunction convertToFunction(JavaScriptValue jsValue) {
        throw new ClassCastException("Unable to convert type");
    }

    public static Map convertToMap(JavaScriptValue jsValue) {
        throw new ClassCastException("Unable to convert type");
    }

    public static Number convertToNumber(JavaScriptValue jsValue) {
        throw new ClassCastException("Unable to convert type");
    }

    public static String convertToString(JavaScriptValue jsValue) {
        throw new ClassCastException("Unable to convert type");
    }

    /**
     * Each defaultIs method answers false no matter what, so an implementation keeps its isX and
     * asX pairs consistent only by overriding both.
     */
    public static boolean defaultIsArray(JavaScriptValue jsValue) {
        return false;
    }

    public static boolean defaultIsBoolean(JavaScriptValue jsValue) {
        return false;
    }

    public static boolean defaultIsDate(JavaScriptValue jsValue) {
        return false;
    }

    public static boolean defaultIsFunction(JavaScriptValue jsValue) {
        return false;
    }

    public static boolean defaultIsMap(JavaScriptValue jsValue) {
        return false;
    }

    public static boolean defaultIsNumber(JavaScriptValue jsValue) {
        return false;
    }

    public static boolean defaultIsString(JavaScriptValue jsValue) {
        return false;
    }

    public static boolean defaultIsUndefined(JavaScriptValue jsValue) {
        return false;
    }
}
