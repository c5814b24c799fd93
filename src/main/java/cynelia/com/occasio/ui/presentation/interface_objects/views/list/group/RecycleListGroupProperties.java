/*
 * Holds one table section: a collection of cell properties made from the definition's children
 * within the given scope. init builds a RecycleListGroup, which has no view, after adopting the
 * reference's template parent id when it has one.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.group;

import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * A section of a table: its cells, which may be replicated over collections.
 */
public class RecycleListGroupProperties extends IObjectProperties<RecycleListGroup> {

    /**
     * Read by RecycleListView, which registers this collection as a dependency and appends its
     * cells after those of earlier groups.
     */
    public final ReplicatableCollection<IOccasioCompatibleProperties<?>> cellProperties;

    public RecycleListGroupProperties(ViewObjectDefinition definition, VariableScope scope, ViewContext context) {
        super(definition, scope, context);
        cellProperties = new ReplicatableCollection<>(scope, new ReplicatableCollectionProperties<>(
                definition.<IOccasioCompatibleProperties<?>>getChildren()
        ), context);
    }

    @Override
    public RecycleListGroup init(Parent parent, IObjectProperties reference) {
        // -1 means no template parent, so only a reference with a real id overrides this one.
        if (reference != null && reference.getTemplateParentId() != -1) {
            // Example: a reference with template parent id 5 sets this group's id to 5, while a
            // reference with -1, or a null reference, leaves it as it was.
            setTemplateParentId(reference.getTemplateParentId());
        }
        return new RecycleListGroup(parent, this);
    }
}
