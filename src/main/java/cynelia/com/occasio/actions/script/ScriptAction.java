/*
 * Defines an action whose JSON carries a "script" text property inside its "properties" object.
 * Binding it to an enabled flag and a variable scope yields an immediate action. When performed,
 * that action resolves the script in the bound scope, runs it through the shared JavaScript
 * environment with an event context for the parent and scope, and leaves a logging breadcrumb with
 * the script text.
 */
package cynelia.com.occasio.actions.script;

import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.BaseAction;
import cynelia.com.occasio.actions.ImmediateAction;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.TypedProperty;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONException;
import org.json.JSONObject;

public class ScriptAction extends BaseAction {
	private final TypedProperty<cynelia.com.occasio.io.types.data.individual.Text> scriptProperty;

	public ScriptAction(JSONObject json) throws JSONException {
		super(json);

		// The script is read from the nested "properties" object, so a definition without that
		// object makes getJSONObject throw JSONException from the constructor.
		this.scriptProperty = new TypedProperty<>(Text.CREATOR, json.getJSONObject("properties"),
				"script");
	}

	@Override
	public cynelia.com.occasio.actions.ConditionalAction bindAction(final Property<Bool> enabled, final VariableScope scope) {
		return new ImmediateAction(enabled) {
			@Override
			protected void perform(Property<Bool> enabled, Parent parent, boolean keepOpen, ActionListener listener) {
				// The property is rebuilt against the bound scope on each performance, so a script
				// held in a variable is read at run time, not at binding time.
				Property<cynelia.com.occasio.io.types.data.individual.Text> script = new Property<>(scriptProperty, scope);

				// A null script skips both the run and the breadcrumb.
				if (script.getOptionalValueIgnoringUpdates() != null) {
					String s = script.getOptionalValueIgnoringUpdates().getValue();
					JavaScriptEnvironment.getInstance().run(s, new EventContext(parent, scope));
					Logger.leaveBreadcrumb("Run Script: " + s);
				}
			}
		};
	}
}
