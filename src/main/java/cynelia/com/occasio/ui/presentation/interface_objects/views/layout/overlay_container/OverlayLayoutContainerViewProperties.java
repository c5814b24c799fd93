/*
 * Holds a scrolling overlay's children as a replicatable collection bound to the scope and view
 * context, and implements Scroll.Scrollable by firing mScrollToTop. The view built in initBaseView
 * reads mChildren and subscribes to that signal, so only the view does the scrolling.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container;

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
 * Child views drawn over each other inside a vertical scroll view. The script "scroll" action
 * brings it back to the top.
 */
public class OverlayLayoutContainerViewProperties extends BaseViewV2Properties<OverlayLayoutContainerView> implements Scroll.Scrollable {

    final ReplicatableCollection<IOccasioCompatibleProperties<?>> mChildren;
    /**
     * Carries no data: scrollToTop only fires it, and the view's observer resets the offset.
     */
    final UpdateManager mScrollToTop = new UpdateManager();

    public OverlayLayoutContainerViewProperties(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        super(definition, scope, viewContext);

        // No orientation is read here, because this container always scrolls vertically, unlike
        // the directional container.
        mChildren = new ReplicatableCollection<>(scope, new ReplicatableCollectionProperties<>(definition.<IOccasioCompatibleProperties<?>>getChildren()), viewContext);
    }

    @Override
    public void scrollToTop() {
        mScrollToTop.fireUpdate();
    }

    /**
     * Each call creates a new view over the same properties and the same child collection.
     */
    @Override
    public OverlayLayoutContainerView initBaseView(Parent parent) {
        return new OverlayLayoutContainerView(parent, this);
    }
}
