/*
 * Bundles the UI parent and the variable scope that actions run against, so both travel together
 * as one immutable value.
 */
package cynelia.com.occasio.storyboard;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.variables_scope.VariableScope;

public class EventContext {

	private final Parent parent;

	private final VariableScope variableScope;

	public EventContext(Parent p, VariableScope vs) {
		parent = p;
		variableScope = vs;
	}

	public Parent getParent() {
		return parent;
	}


	public VariableScope getVariableScope() {
		return variableScope;
	}
}
