/*
 * Reads one variable from the current event context's scope for JavaScript: the argument is the
 * variable name as a string, and the result is the variable's value converted to a JavaScript
 * value, or null when there is no scope or the name has no value.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.util.Log;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.variables_scope.VariableScope;

public class ScopeVariableAction extends JavaScriptBridge {

	public static final String TAG = "ScopeVariableAction";
    public static final String TYPE = "scope";

	@Override
	public JavaScriptValue performAction(JavaScriptValue object) {

		String variableName = object.asString();
		Log.v(TAG, "variableName: " + variableName);

		VariableScope scope = JavaScriptEnvironment.getInstance().getEventContext().getVariableScope();
		if (scope == null) {
			Log.v(TAG, variableName + ", null == scope");
			return null;
		}

		// A fresh UpdatableSet is passed and not kept.
		Type.Any variable = scope.getValueForVariableName(variableName, new UpdatableSet());
		if (variable == null) {
			Log.v(TAG, variableName + ", null == variable");
			return null;
		}

		return variable.createJavaScriptValue();
	}

}
