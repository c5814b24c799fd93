/*
 * Creates the properties object for a collection view group by passing the definition, scope and
 * view context on to CollectionViewGroupProperties, doing no work of its own.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class CollectionViewGroupConstructor implements ObjectConstructor.Definition<CollectionViewGroupProperties> {
    public static final String TYPE = "collection_view_group";

    @Override
    public CollectionViewGroupProperties init(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        return new CollectionViewGroupProperties(definition, scope, viewContext);
    }
}
