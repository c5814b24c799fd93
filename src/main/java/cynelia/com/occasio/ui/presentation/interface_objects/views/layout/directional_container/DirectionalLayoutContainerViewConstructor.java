/*
 * Single factory for both scrolling stack types: init hands every definition unchanged to
 * DirectionalLayoutContainerViewProperties, where the class name decides the direction.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Builds the properties for "horizontal_layout_container_view" and "vertical_layout_container_view"; the
 * orientation comes from the definition's class name.
 */
public class DirectionalLayoutContainerViewConstructor implements ObjectConstructor.Definition<DirectionalLayoutContainerViewProperties> {
    /**
     * The only constant compared when picking direction; any other class name, including
     * TYPE_VERTICAL, produces a vertical container backed by a ScrollView.
     */
    public static final String TYPE_HORIZONTAL = "horizontal_layout_container_view";
    public static final String TYPE_VERTICAL = "vertical_layout_container_view";

    @Override
    public DirectionalLayoutContainerViewProperties init(ViewObjectDefinition definition, VariableScope variableScope, ViewContext viewContext) {
        return new DirectionalLayoutContainerViewProperties(definition, variableScope, viewContext);
    }
}
