/*
 * Common wrapper for values passed between Java and Rhino: the is* methods test the kind, the as*
 * methods convert, and asJavaValue gives the engine-side object.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

public interface JavaScriptValue {
    Boolean asBoolean();
    Date asDate();
    JavaScriptFunction asFunction();
    Map<String, JavaScriptValue> asMap();
    Number asNumber();
    String asString();
    JavaScriptValue[] asArray();
    Object asJavaValue();

    boolean isBoolean();
    boolean isDate();
    boolean isArray();
    boolean isFunction();
    boolean isMap();
    boolean isNumber();
    boolean isString();
    boolean isUndefined();
}
