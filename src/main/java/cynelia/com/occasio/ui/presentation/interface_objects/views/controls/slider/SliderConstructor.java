/*
 * Builds SliderProperties for a view definition of type "slider" by passing the definition, the
 * parent variable scope and the parent view context straight to its constructor.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.slider;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class SliderConstructor implements ObjectConstructor.Definition<SliderProperties> {
    public static final String TYPE = "slider";

    @Override
    public SliderProperties init(ViewObjectDefinition viewObjectDefinition, VariableScope parentVariableScope, ViewContext parentContext) {
        return new SliderProperties(viewObjectDefinition, parentVariableScope, parentContext);
    }
}
