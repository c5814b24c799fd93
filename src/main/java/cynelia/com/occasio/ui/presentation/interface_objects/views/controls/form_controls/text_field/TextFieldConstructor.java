/*
 * Turns a text field object definition into its properties. init builds a new TextFieldProperties
 * from the definition, variable scope and view context, and that object creates the TextField view
 * through initBaseView.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.text_field;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class TextFieldConstructor
		implements ObjectConstructor.Definition<TextFieldProperties> {

	public static final String TYPE = "text_field";

	@Override
	public TextFieldProperties init(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
		return new TextFieldProperties(definition, scope, viewContext);
	}

}
