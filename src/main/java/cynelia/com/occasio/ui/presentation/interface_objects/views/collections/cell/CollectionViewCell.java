package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell;

import cynelia.com.occasio.ui.presentation.interface_objects.IObject;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;

/**
 * A collection cell: it shows the view of its content child and fires "select" when tapped. Its
 * size comes from the architect the adapter sets.
 */
public class CollectionViewCell extends FrameLayout<CollectionViewCellProperties> implements IOccasioCompatible<CollectionViewCellProperties> {

    public CollectionViewCell(Parent parent, CollectionViewCellProperties properties) {
        super(parent, properties);
        setOnClickListener(v -> getProperties().performAction(CollectionViewCell.this, "select"));

        if (getProperties().child != null) {
            IObject<?> content = getProperties().child.init(this, getProperties());
            if (content instanceof IOccasioCompatible) {
                addView(((IOccasioCompatible<?>) content).getAsAndroidView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }
}
