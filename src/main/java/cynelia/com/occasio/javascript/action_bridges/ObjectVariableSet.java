/*
 * Writes a value from a script into a named property of an object the script refers to.
 * performAction reads "object", "member" and "value" from the parameter map and resolves the
 * object reference to its PropertySet. It then hands the value to the property's own
 * setJavaScriptValue if the property is one of the two writable kinds. Failures are logged and do
 * not reach the script, and whenever the method returns, it returns null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.property.JsonDynamicProperty;
import cynelia.com.occasio.io.property.PropertySet;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.ui.presentation.ObjectReference;

import java.util.HashMap;

public class ObjectVariableSet extends JavaScriptBridge {
    public static final String TAG = "ObjectVariableSet";

    public static final String TYPE = "object_variable_set";

    /**
     * Sends the string forms of the object reference and value, the member name and the exception
     * message to the application logger under TAG; both setter failure branches use it.
     */
    private void logError(JavaScriptValue objectReference, String memberName, JavaScriptValue value, Exception exception) {
        BaseOccasioApplication.getContext().getOccasioLogger().logErrorWithTag(TAG, new HashMap<>() {{
            put("object", objectReference.toString());
            put("member", memberName);
            put("value", value.toString());
            put("exception", exception.getMessage());
        }});
    }


    @Override
    public JavaScriptValue performAction(JavaScriptValue parameters) {
        var parameterMap = parameters.asMap();
        var objectValue = JavaScriptUtils.getJSValue(parameterMap, "object");
        String memberName = JavaScriptUtils.getString(parameterMap, "member");
        var value = JavaScriptUtils.getJSValue(parameterMap, "value");

        try {
            // Resolving the reference can throw InvalidPrimitive, which the outer catch only
            // prints before the method falls through to return null.
            ObjectReference object = ObjectReference.CREATOR.with(objectValue);
            PropertySet properties = object.get();
            if (properties == null) {
                return null; // can't set properties we don't have access to
            }
            var member = properties.getProperty(memberName);
            // The settable branch catches only InvalidPrimitive, so any other exception from that
            // setter leaves performAction, while the JSON branch catches every Exception.
            if (member instanceof SettableDynamicProperty) {
                try {
                    ((SettableDynamicProperty) member).setJavaScriptValue(value);
                } catch (Creator.InvalidPrimitive invalidPrimitive) {
                    logError(objectValue, memberName, value, invalidPrimitive);
                }
            } else if (member instanceof JsonDynamicProperty) {
                try {
                    ((JsonDynamicProperty) member).setJavaScriptValue(value);
                } catch (Exception e) {
                    logError(objectValue, memberName, value, e);
                }
            } else {
                // A member name the set does not know presumably yields null here, which fails
                // both instanceof checks and so only logs this warning, leaving nothing changed.
                Log.w(TAG, "trying to set a property not of type Variable");
            }
        } catch (Creator.InvalidPrimitive invalidPrimitive) {
            invalidPrimitive.printStackTrace();
        }

        return null;
    }
}
