/*
 * Sets the text of a text field named by the object reference in the call's "object" key, taking
 * the new text from "text".
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.ui.presentation.ObjectReference;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.text_field.TextFieldProperties;

public class SetText extends JavaScriptBridge {

	public static final String TYPE = "set_text";
	public static final String TAG = "SetText";

	@Override
	public JavaScriptValue performAction(JavaScriptValue object) {
		try {
			JavaScriptValue objectReference = JavaScriptUtils.getJSValue(object.asMap(), "object");
			// A reference that cannot be resolved throws InvalidPrimitive, which is logged; the
			// call returns null whether or not a field changed.
			IObjectProperties property = ObjectReference.CREATOR.with(objectReference).get();
			// Only text fields are affected. Any other object is ignored. Without a text the field
			// is cleared.
			if (property instanceof TextFieldProperties) {
				((TextFieldProperties) property).setText(JavaScriptUtils.getString(object.asMap(), "text", ""));
			}
		} catch (Creator.InvalidPrimitive invalidPrimitive) {
			invalidPrimitive.printStackTrace();
		}
		return null;
	}
}
