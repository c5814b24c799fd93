/*
 * Scrolls a presentation object to its top on request from JavaScript: the "object" reference is
 * resolved, and objects implementing Scrollable are scrolled while others are ignored. An
 * unresolvable reference is logged, and the call always returns null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.ui.presentation.ObjectReference;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;

public class Scroll extends JavaScriptBridge {

	public static final String TYPE = "scroll";
	public static final String TAG = "Scroll";

	@Override
	public JavaScriptValue performAction(JavaScriptValue object) {
		try {
			JavaScriptValue objectReference = JavaScriptUtils.getJSValue(object.asMap(), "object");
			IObjectProperties property = ObjectReference.CREATOR.with(objectReference).get();
			if (property instanceof Scrollable) {
				((Scrollable) property).scrollToTop();
			}
		} catch (Creator.InvalidPrimitive invalidPrimitive) {
			invalidPrimitive.printStackTrace();
		}
		return null;
	}

	/**
	 * Implemented by presentation objects this bridge can scroll.
	 */
	public interface Scrollable {
		void scrollToTop();
	}
}
