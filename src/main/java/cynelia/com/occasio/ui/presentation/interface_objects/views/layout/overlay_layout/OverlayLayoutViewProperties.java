/*
 * Keeps only the children of an overlay definition, wrapped in a ReplicatableCollection bound to
 * the scope and view context. OverlayLayoutView reads mChildren through package access when
 * initBaseView builds it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_layout;

import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Child views drawn over each other, the first child at the back.
 */
public class OverlayLayoutViewProperties extends BaseViewV2Properties<OverlayLayoutView> {

    final ReplicatableCollection<IOccasioCompatibleProperties<?>> mChildren;

    public OverlayLayoutViewProperties(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        super(definition, scope, viewContext);

        // Each child definition may be replicated into several entries, so the number of overlaid
        // views follows the collection rather than the count of definitions, and the order of the
        // entries sets the drawing order.
        mChildren = new ReplicatableCollection<>(scope, new ReplicatableCollectionProperties<>(definition.<IOccasioCompatibleProperties<?>>getChildren()), viewContext);
    }

    @Override
    public OverlayLayoutView initBaseView(Parent parent) {
        return new OverlayLayoutView(parent, this);
    }
}
