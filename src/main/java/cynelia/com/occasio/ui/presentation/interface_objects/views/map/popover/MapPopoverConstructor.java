/*
 * Definition that turns a view definition, a variable scope and a view context into
 * MapPopoverProperties; the MapPopover view itself is built later from those properties through
 * initBaseView.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.popover;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

@SuppressWarnings("WeakerAccess")
public class MapPopoverConstructor implements ObjectConstructor.Definition<MapPopoverProperties> {

    public static final String TYPE = "map_popover";

    @Override
    public MapPopoverProperties init(final ViewObjectDefinition viewDefinition, final VariableScope variableScope, final ViewContext viewContext) {
        return new MapPopoverProperties(viewDefinition, variableScope, viewContext);
    }
}
