/*
 * Turns a "label" definition into a new LabelProperties bound to the given scope and view context.
 * The Label view is built only when that object's initBaseView is called.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.label;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Builds the properties for "label" definitions; the Label view comes later from initBaseView.
 */
public class LabelConstructor implements ObjectConstructor.Definition<LabelProperties> {
    /**
     * Type name of the definitions this constructor handles.
     */
    public static final String TYPE = "label";

    @Override
    public LabelProperties init(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        return new LabelProperties(definition, scope, viewContext);
    }
}
