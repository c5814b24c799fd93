/*
 * Turns a view definition, its variable scope and its view context into MapAnnotationProperties,
 * under the type name map_annotation.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class MapAnnotationConstructor implements ObjectConstructor.Definition<MapAnnotationProperties>
{
    public static final String TYPE = "map_annotation";

    @Override
    public MapAnnotationProperties init( ViewObjectDefinition definition, VariableScope variableScope, ViewContext viewContext )
    {
        return new MapAnnotationProperties( definition, variableScope, viewContext );
    }
}
