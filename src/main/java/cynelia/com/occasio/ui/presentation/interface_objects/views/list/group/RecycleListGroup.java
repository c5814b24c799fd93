package cynelia.com.occasio.ui.presentation.interface_objects.views.list.group;

import cynelia.com.occasio.ui.presentation.interface_objects.Object;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

/**
 * A table section; it has no view of its own, its cells are shown by the table.
 */
public class RecycleListGroup extends Object<RecycleListGroupProperties> {

    public RecycleListGroup(Parent parent, RecycleListGroupProperties properties) {
        super(parent, properties);
    }
}
