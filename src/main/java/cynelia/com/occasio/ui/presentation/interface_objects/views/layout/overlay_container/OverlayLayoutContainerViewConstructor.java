/*
 * Factory for the "overlay_layout_container_view" type: init passes the definition, scope and view
 * context straight to OverlayLayoutContainerViewProperties, which reads the children, and the
 * scrolling view is built only when initBaseView is called with a parent.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Builds the properties for "overlay_layout_container_view" definitions.
 */
public class OverlayLayoutContainerViewConstructor implements ObjectConstructor.Definition<OverlayLayoutContainerViewProperties> {
    public static final String TYPE = "overlay_layout_container_view";

    @Override
    public OverlayLayoutContainerViewProperties init(ViewObjectDefinition definition, VariableScope variableScope, ViewContext viewContext) {
        return new OverlayLayoutContainerViewProperties(definition, variableScope, viewContext);
    }
}
