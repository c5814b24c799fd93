/*
 * Adds the optional "enabled" condition to parsed actions. isEnabled evaluates it once, and
 * createAction binds it to a scope as a Property that is handed to the subclass's bindAction.
 */
package cynelia.com.occasio.actions;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.TypedProperty;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.update_notifications.NullUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONObject;

public abstract class BaseAction extends ActionConstructor {

	private final TypedProperty<Bool> enabled;

	public BaseAction(JSONObject properties) {
		enabled = new TypedProperty<>(Bool.CREATOR, "enabled", properties.optJSONObject("enabled"));
	}

	@Override
	public final boolean isEnabled(VariableScope variableScope) {
		// Resolves against a fresh scope built from the given one, with NullUpdatables, so the
		// read is one-off and registers no update tracking.
		Bool enabledValue = enabled.resolve(new VariableScope(variableScope), NullUpdatables.INSTANCE);
		// An unresolved value counts as enabled, so actions without a usable condition still run.
		if (enabledValue != null)
			return enabledValue.getValue();
		else return true;//Default is enabled
	}

	@Override
	public final ConditionalAction createAction(VariableScope variableScope) {
		final Property<Bool> property = new Property<>(enabled, variableScope);
		return bindAction(property, variableScope);
	}

	public abstract ConditionalAction bindAction(Property<Bool> enabled, VariableScope variableScope);
}
