/*
 * Maps the "segmented_control" type key to a factory: init wraps the definition, its variable
 * scope and the view context into a SegmentedControlProperties, and no view exists until
 * initBaseView on that object is called with a parent.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Builds the properties for "segmented_control" definitions; the SegmentedControl view comes later
 * from initBaseView.
 */
public class SegmentedControlConstructor implements ObjectConstructor.Definition<SegmentedControlProperties> {
    public static final String TYPE = "segmented_control";

    @Override
    public SegmentedControlProperties init(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        return new SegmentedControlProperties(definition, scope, viewContext);
    }
}
