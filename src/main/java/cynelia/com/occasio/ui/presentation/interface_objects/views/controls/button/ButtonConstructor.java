/*
 * Turns a "button" definition into a new ButtonProperties bound to the given scope and view
 * context. Building the Button view is left to that object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.button;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Builds the properties for "button" definitions; the Button view comes later from initBaseView.
 */
public class ButtonConstructor implements ObjectConstructor.Definition<ButtonProperties> {
    public static final String TYPE = "button";

    @Override
    public ButtonProperties init(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        // A new properties object on every call.
        return new ButtonProperties(definition, scope, viewContext);
    }
}
