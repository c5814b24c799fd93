/*
 * Holds a collection view group's settings and a replicatable collection of cell properties built
 * from the definition's children, then creates the CollectionViewGroup view from them.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group;

import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell.CollectionViewCellProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class CollectionViewGroupProperties extends IObjectProperties<CollectionViewGroup> {

    public final ReplicatableCollection<CollectionViewCellProperties> cellProperties;

    public CollectionViewGroupProperties(ViewObjectDefinition definition, VariableScope scope, ViewContext context) {
        super(definition, scope, context);
        // Every child definition becomes an entry typed as cell properties, and the collection is
        // created in this group's scope and context.
        cellProperties = new ReplicatableCollection<>(scope, new ReplicatableCollectionProperties<>(
                definition.getChildren(null)
        ), context);
    }

    @Override
    public CollectionViewGroup init(Parent parent, IObjectProperties reference) {
        // The reference's template parent id is inherited only when a reference is given and its
        // id is not -1; otherwise this object keeps its own id. For example, a reference with id 7
        // sets 7 here, while a reference holding -1 changes nothing.
        if (reference != null && reference.getTemplateParentId() != -1) {
            setTemplateParentId(reference.getTemplateParentId());
        }
        return new CollectionViewGroup(parent, this);
    }
}
