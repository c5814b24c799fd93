/*
 * Builds map view properties for an object definition by passing the definition, variable scope
 * and view context straight to the MapViewProperties constructor.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class MapViewConstructor implements ObjectConstructor.Definition<MapViewProperties> {

    /**
     * Public string constant for this definition type.
     */
    public static final String TYPE = "map";

    @Override
    public MapViewProperties init(ViewObjectDefinition objectDefinition, VariableScope variableScope, ViewContext viewContext) {
        return new MapViewProperties(objectDefinition, variableScope, viewContext);
    }

}
