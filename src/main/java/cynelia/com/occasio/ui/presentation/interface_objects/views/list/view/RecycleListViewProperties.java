/*
 * Holds a table's groups, built from the definition's children as a collection that allows
 * replication, together with an update manager used as a scroll signal. scrollToTop fires that
 * manager. The RecycleListView created by initBaseView subscribes to it and answers by smoothly
 * scrolling to the first row.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.view;

import cynelia.com.occasio.javascript.action_bridges.Scroll;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.group.RecycleListGroupProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * A vertical list of the cells of its "table_group" children, section after section. The script
 * "scroll" action brings it back to the top.
 */
public class RecycleListViewProperties extends BaseViewV2Properties<RecycleListView> implements Scroll.Scrollable {

    /**
     * Read by RecycleListView's applier, which walks every group and each group's cells.
     */
    final ReplicatableCollection<RecycleListGroupProperties> mGroups;
    /**
     * Carries no value; each fireUpdate from scrollToTop is the signal the view's observer answers
     * by scrolling to position 0.
     */
    final UpdateManager mScrollToTop = new UpdateManager();

    public RecycleListViewProperties(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        super(definition, scope, viewContext);

        mGroups = new ReplicatableCollection<>(scope, new ReplicatableCollectionProperties<>(definition.<RecycleListGroupProperties>getChildren()), viewContext);
    }

    @Override
    public void scrollToTop() {
        mScrollToTop.fireUpdate();
    }

    @Override
    public RecycleListView initBaseView(Parent parent) {
        return new RecycleListView(parent, this);
    }
}
