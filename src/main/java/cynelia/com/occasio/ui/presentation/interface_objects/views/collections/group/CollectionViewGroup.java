package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group;

import cynelia.com.occasio.ui.presentation.interface_objects.Object;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

/**
 * A collection section; it has no view of its own, its cells are shown by the collection view.
 */
public class CollectionViewGroup extends Object<CollectionViewGroupProperties> {

    public CollectionViewGroup(Parent parent, CollectionViewGroupProperties properties) {
        super(parent, properties);
    }
}
