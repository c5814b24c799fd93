/*
 * Factory for the "overlay_layout_view" type: init forwards the definition, scope and view context
 * unchanged to OverlayLayoutViewProperties, and the frame itself is created only when initBaseView
 * later receives a parent.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_layout;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Builds the properties for "overlay_layout_view" definitions.
 */
public class OverlayLayoutViewConstructor implements ObjectConstructor.Definition<OverlayLayoutViewProperties> {
    public static final String TYPE = "overlay_layout_view";

    @Override
    public OverlayLayoutViewProperties init(ViewObjectDefinition definition, VariableScope variableScope, ViewContext viewContext) {
        return new OverlayLayoutViewProperties(definition, variableScope, viewContext);
    }
}
