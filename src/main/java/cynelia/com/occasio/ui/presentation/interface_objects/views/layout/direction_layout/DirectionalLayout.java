/*
 * A LinearLayout whose orientation is fixed at construction from the properties' horizontal flag.
 * Its children are kept in step by LayoutChildren.bind, with this view serving as both host and
 * container.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.direction_layout;

import android.view.ViewGroup;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.LayoutChildren;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.LinearLayout;

/**
 * Lays its children out in one row or column. Each child wraps its content along the stack and
 * fills the layout across it.
 */
public class DirectionalLayout extends LinearLayout<DirectionalLayoutProperties> implements IOccasioCompatible<DirectionalLayoutProperties> {

    DirectionalLayout(Parent parent, DirectionalLayoutProperties properties) {
        super(parent, properties);

        final boolean horizontal = getProperties().mHorizontal;
        setOrientation(horizontal ? HORIZONTAL : VERTICAL);

        // The factory applies only to children without their own layout params. For example,
        // horizontal gives width WRAP_CONTENT and height MATCH_PARENT, and vertical gives the
        // reverse. The horizontal flag is captured once, so orientation never changes later.
        LayoutChildren.bind(this, this, getProperties().mChildren, child -> horizontal
                ? new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
