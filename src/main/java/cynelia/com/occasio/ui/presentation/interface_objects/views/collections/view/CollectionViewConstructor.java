/*
 * Creates the properties object for a whole collection view by passing the definition, parent
 * variable scope and view context to CollectionViewProperties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class CollectionViewConstructor implements ObjectConstructor.Definition<CollectionViewProperties> {
    public static final String TYPE = "collection_view";

    @Override
    public CollectionViewProperties init(ViewObjectDefinition definition, VariableScope parentScope, ViewContext viewContext) {
        return new CollectionViewProperties(definition, parentScope, viewContext);
    }
}
