/*
 * One factory serves both stack types: init passes every definition to
 * DirectionalLayoutProperties, which compares the class name with TYPE_HORIZONTAL.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.direction_layout;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Builds the properties for "horizontal_layout_view" and "vertical_layout_view"; the
 * orientation comes from the definition's class name.
 */
public class DirectionalLayoutConstructor implements ObjectConstructor.Definition<DirectionalLayoutProperties> {
    /**
     * Only this constant is checked when choosing orientation; any other class name, TYPE_VERTICAL
     * included, yields a vertical stack.
     */
    public static final String TYPE_HORIZONTAL = "horizontal_layout_view";
    public static final String TYPE_VERTICAL = "vertical_layout_view";

    @Override
    public DirectionalLayoutProperties init(ViewObjectDefinition definition, VariableScope variableScope, ViewContext viewContext) {
        return new DirectionalLayoutProperties(definition, variableScope, viewContext);
    }
}
