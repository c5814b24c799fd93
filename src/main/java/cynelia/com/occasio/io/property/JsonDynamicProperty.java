/*
 * Builds a dynamic property from a JSON object with name, type and value keys. It keeps the parsed
 * type definition so that later JavaScript values convert through the same type. fromJson reads
 * the type first because the value is decoded by it.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefinition;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonDynamicProperty<T extends Type.Any<T>> extends DynamicProperty<T> implements AnyProperty<T> {
    private final TypeDefinition typeDefinition;

    private JsonDynamicProperty(final String name, final TypeDefinition typeDefinition, T value) {
        super(name, value);
        this.typeDefinition = typeDefinition;
    }

    public static <T extends Type.Any<T>> JsonDynamicProperty<T> fromJson(final JSONObject json) throws JSONException {
        // optString yields an empty string when the name key is absent. A missing type object, by
        // contrast, throws JSONException from getJSONObject.
        final String name = json.optString("name");
        final TypeDefinition typeDefinition = new TypeDefinition(json.getJSONObject("type"));
        final T value = (T) typeDefinition.loadFromJson(json.opt("value"));

        Logger.leaveBreadcrumb("SETTING "+name+" TO "+value);

        return new JsonDynamicProperty<T>(name, typeDefinition, value);
    }

    public void setJavaScriptValue(final JavaScriptValue value) throws TypeDefinition.LoadValueFromJavaScriptValueException {
        // A null JavaScript value sets the property to null without consulting the type
        // definition.
        this.setValueFromJs((T) (value != null ? typeDefinition.loadFromJavaScriptValue(value) : null), null);
    }
}
