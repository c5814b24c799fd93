/*
 * Turns a switch object definition into its properties. init builds a new SwitchProperties from
 * the definition, variable scope and view context, and that object later creates the Switch view
 * through initBaseView.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.occasio_switch;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class SwitchConstructor
		implements ObjectConstructor.Definition<SwitchProperties> {

	public static final String TYPE = "switch";

	@Override
	public SwitchProperties init(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
		return new SwitchProperties(definition, scope, viewContext);
	}

}
