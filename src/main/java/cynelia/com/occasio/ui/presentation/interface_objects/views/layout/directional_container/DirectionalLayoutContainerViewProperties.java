/*
 * Reads a scrolling stack's definition: the direction from an exact class-name match, and the
 * children as a replicatable collection. It is also the Scroll.Scrollable target. A call to
 * scrollToTop becomes an update on mScrollToTop, which the view listens to once initBaseView has
 * built it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container;

import cynelia.com.occasio.javascript.action_bridges.Scroll;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * A scrolling stack of child views, horizontal or vertical after the definition's class name. The
 * script "scroll" action brings it back to its start.
 */
public class DirectionalLayoutContainerViewProperties extends BaseViewV2Properties<DirectionalLayoutContainerView> implements Scroll.Scrollable {

    final boolean mHorizontal;
    final ReplicatableCollection<IOccasioCompatibleProperties<?>> mChildren;
    /**
     * A bare signal with no value; the view subscribes to it in its own constructor.
     */
    final UpdateManager mScrollToTop = new UpdateManager();

    public DirectionalLayoutContainerViewProperties(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        super(definition, scope, viewContext);

        // For example, "horizontal_layout_container_view" gives true, while
        // "vertical_layout_container_view", any other name, or null gives false.
        mHorizontal = DirectionalLayoutContainerViewConstructor.TYPE_HORIZONTAL.equals(definition.getClassName());
        mChildren = new ReplicatableCollection<>(scope, new ReplicatableCollectionProperties<>(definition.<IOccasioCompatibleProperties<?>>getChildren()), viewContext);
    }

    @Override
    public void scrollToTop() {
        // Only fires the signal; the scrolling itself happens in the view's observer.
        mScrollToTop.fireUpdate();
    }

    @Override
    public DirectionalLayoutContainerView initBaseView(Parent parent) {
        return new DirectionalLayoutContainerView(parent, this);
    }
}
