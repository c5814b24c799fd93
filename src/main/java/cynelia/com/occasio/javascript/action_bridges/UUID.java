/*
 * Returns a new random UUID to JavaScript as its standard 36-character string in lower case; the
 * argument is ignored.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public class UUID extends JavaScriptBridge {

	public static final String TYPE = "uuid";
	public static final String TAG = "UUID_bride";

	@Override
	public JavaScriptValue performAction(JavaScriptValue object) {
		String uuid = java.util.UUID.randomUUID().toString();
		return JavaScriptValueFactory.create(uuid.toLowerCase());
	}
	
}
