/*
 * Factory definition for the "activity_indicator" type. init only builds an
 * ActivityIndicatorProperties from the view definition, variable scope and view context; the view
 * itself comes later from that object's initBaseView.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.activity_indicator;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class ActivityIndicatorConstructor implements ObjectConstructor.Definition<ActivityIndicatorProperties> {
    public static final String TYPE = "activity_indicator";

    @Override
    public ActivityIndicatorProperties init(ViewObjectDefinition view, VariableScope variableScope, ViewContext viewContext) {
        return new ActivityIndicatorProperties(view, variableScope, viewContext);
    }
}
