/*
 * Builds a list row as a frame around one content view. When the properties hold a content child,
 * that child is initialised with this row as parent and these properties as reference, and its
 * Android view fills the row's width at its own height. A tap anywhere on the row runs the
 * "select" action with the row as its source.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.custom;

import cynelia.com.occasio.ui.presentation.interface_objects.IObject;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;

/**
 * A list row holding the view of its content child.
 */
public class CustomRecyclerViewCell extends FrameLayout<CustomRecyclerViewCellProperties> implements IOccasioCompatible<CustomRecyclerViewCellProperties> {

    CustomRecyclerViewCell(Parent parent, CustomRecyclerViewCellProperties properties) {
        super(parent, properties);
        setOnClickListener(v -> getProperties().performAction(CustomRecyclerViewCell.this, "select"));

        if (getProperties().mContent != null) {
            IObject<?> content = getProperties().mContent.init(this, getProperties());
            if (content instanceof IOccasioCompatible) {
                addView(((IOccasioCompatible<?>) content).getAsAndroidView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
