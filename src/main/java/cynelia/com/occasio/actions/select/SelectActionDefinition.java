/*
 * Parses a select action from JSON: an enumeration property named "select" and an "actions"
 * object, with each value turned into a child action by ActionParser. Binding creates every child
 * action in the given scope. It then wraps them, together with the select property resolved in
 * that scope, in a SelectAction.
 */
package cynelia.com.occasio.actions.select;

import cynelia.com.occasio.actions.ActionParser;
import cynelia.com.occasio.actions.BaseAction;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.TypedProperty;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.utils.JsonMapUtils;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectActionDefinition extends BaseAction {
	private final TypedProperty<Enumeration> selectProperty;
	private final Map<String, BaseAction> actionsByKey;

	public SelectActionDefinition(JSONObject json) throws JSONException {
		super(json);

		// Read from the top-level JSON, not from a nested "properties" object.
		this.selectProperty = new TypedProperty<>(Enumeration.CREATOR, json, "select");

		this.actionsByKey = new HashMap<>();
		Map<String, ?> actions = JsonMapUtils.toMap(json.getJSONObject("actions"));
		for (String key : actions.keySet()) {
			actionsByKey.put(key, ActionParser.parseAction((JSONObject) actions.get(key)));
		}
	}

	@Override
	public cynelia.com.occasio.actions.select.SelectAction bindAction(Property<Bool> enabled, VariableScope scope) {
		Map<String, cynelia.com.occasio.actions.ConditionalAction> options = new HashMap<>();
		for (String key : actionsByKey.keySet()) {
			// Every option is bound up front, in the same scope, even though only the selected one
			// will run.
			options.put(key, actionsByKey.get(key).createAction(scope));
		}

		return new SelectAction(enabled, new Property<>(selectProperty, scope), options);
	}
}
