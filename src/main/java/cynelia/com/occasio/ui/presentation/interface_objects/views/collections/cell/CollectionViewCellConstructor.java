/*
 * Creates the properties object for a collection view cell by handing the view definition, the
 * parent variable scope and the view context directly to CollectionViewCellProperties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class CollectionViewCellConstructor implements ObjectConstructor.Definition<CollectionViewCellProperties> {
    public static final String TYPE = "collection_view_cell";

    @Override
    public CollectionViewCellProperties init(ViewObjectDefinition definition, VariableScope parentScope, ViewContext viewContext) {
        // The cast of the cell's first child happens inside this constructor call, so a bad
        // definition fails here, when init runs.
        return new CollectionViewCellProperties(definition, parentScope, viewContext);
    }
}
