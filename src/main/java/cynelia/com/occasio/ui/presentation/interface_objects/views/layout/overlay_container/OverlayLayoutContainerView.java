/*
 * Wraps a FrameLayout of overlaid children in a ScrollView that fills this frame. LayoutChildren
 * keeps the FrameLayout's children in step with the properties' collection. The properties'
 * scroll-to-top signal drives mScrollToTop, which resets the offset to 0,0.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container;

import android.widget.ScrollView;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.LayoutChildren;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.update_notifications.Observer;

/**
 * Overlaid children in a vertically scrolling frame: each child fills the width and wraps its
 * height, and the tallest one sets how far the frame scrolls.
 */
public class OverlayLayoutContainerView extends FrameLayout<OverlayLayoutContainerViewProperties> implements IOccasioCompatible<OverlayLayoutContainerViewProperties> {

    private final ScrollView mScrollView;

    private final Observer mScrollToTop = new Observer() {
        @Override
        protected void update() {
            mScrollView.scrollTo(0, 0);
        }
    };

    OverlayLayoutContainerView(Parent parent, OverlayLayoutContainerViewProperties properties) {
        super(parent, properties);

        mScrollView = new ScrollView(getContext());
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        android.widget.FrameLayout content = new android.widget.FrameLayout(getContext());
        // The content fills the width and wraps its height, so its height follows the tallest
        // child.
        mScrollView.addView(content, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Each child without its own params fills the width and wraps its height. All of them sit
        // at the frame's top-left corner, over one another.
        LayoutChildren.bind(this, content, getProperties().mChildren,
                child -> new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        getProperties().mScrollToTop.subscribe(mScrollToTop);
    }
}
