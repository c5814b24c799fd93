/*
 * This frame is both host and container for LayoutChildren.bind, so replicated children are added
 * directly into it, with later children drawn over earlier ones.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_layout;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.LayoutChildren;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;

/**
 * Stacks every child over the whole of this view, in definition order.
 */
public class OverlayLayoutView extends FrameLayout<OverlayLayoutViewProperties> implements IOccasioCompatible<OverlayLayoutViewProperties> {

    OverlayLayoutView(Parent parent, OverlayLayoutViewProperties properties) {
        super(parent, properties);

        // Children without their own params fill the frame in both directions.
        LayoutChildren.bind(this, this, getProperties().mChildren,
                child -> new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
