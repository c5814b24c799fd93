/*
 * Runs the storyboard's named actions from JavaScript, with variables built from the call and an
 * optional callback. Each entry of "variables" is converted with TypeCreators into a new scope
 * that has no parent scope, and the actions get an event context made of the current context's
 * parent and that scope. When "successHandler" is a function, it is fired whenever the storyboard
 * calls the listener.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.TypeCreators;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Map;

public class RunAction extends JavaScriptBridge {
	
	public static final String TAG = "RunAction";
	public static final String TYPE = "run_action";

	@Override
	public JavaScriptValue performAction(JavaScriptValue object) {
		Map<String, JavaScriptValue> usefulMap = object.asMap();
		
		ActionListener listener = null;
		EventContext context = JavaScriptEnvironment.getInstance().getEventContext();
		
		// Each variable is an object with a "type" and an optional "object"; without "object" the
		// name is bound to null. A conversion error drops only that variable, but a missing type
		// throws a RuntimeException that is not caught and ends the call.
		Map variableMap = new HashMap<>();
		JavaScriptValue variablesObject = JavaScriptUtils.getJSValue(usefulMap, "variables");
		if (variablesObject != null && !variablesObject.isUndefined()) {
			Map<String, JavaScriptValue> variables = variablesObject.asMap();
			if (variables != null && variables.size() > 0) {
				for (Map.Entry<String, JavaScriptValue> variable : variables.entrySet()) {
					try {
						if (JavaScriptUtils.getString(variable.getValue().asMap(), "type") == null) {
							throw new RuntimeException("Type for variable object: " + variable.getKey() + " is null");
						}
						if (JavaScriptUtils.getJSValue(variable.getValue().asMap(), "object") != null) {
							variableMap.put(variable.getKey(),
									TypeCreators.createValue(JavaScriptUtils.getString(variable.getValue().asMap(), "type"),
											JavaScriptUtils.getJSValue(variable.getValue().asMap(), "object")));
						} else variableMap.put(variable.getKey(), null);
					} catch (Creator.TypeError | Creator.InvalidPrimitive e) {
                        e.printStackTrace();
                    }
				}
			}
		}
		VariableScope scope = new VariableScope(null, variableMap);

		if (usefulMap != null) {
			final JavaScriptFunction successHandler = JavaScriptUtils.getFunction(usefulMap, "successHandler");
			if (successHandler != null) {
				final Handlers handlers = new Handlers.Generic<>(new EventContext(context.getParent(), scope), new HashMap<>());
				handlers.putHandler("successHandler", successHandler);
				// Ignores its arguments and fires the handler with the new scope as its context.
				listener = (requester, which) -> handlers.fireHandler("successHandler");
			}
		}

		if (listener == null) {
            BaseOccasioApplication.getStoryboard().runNamedActions(new EventContext(context.getParent(), scope), JavaScriptUtils.getString(usefulMap, "name"));
		} else {
            BaseOccasioApplication.getStoryboard().runNamedActionsWithListener(new EventContext(context.getParent(), scope), JavaScriptUtils.getString(usefulMap, "name"), listener);
		}
		// Always returns null to JavaScript.
		return null;
	}

}
