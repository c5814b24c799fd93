/*
 * Builds a three-level view tree: this frame holds a scroll view that fills it, the scroll view
 * holds one LinearLayout oriented in the scroll direction, and LayoutChildren keeps the child
 * views inside that LinearLayout. The scroll-to-top signal from the properties reaches
 * mScrollToTop, which resets the scroll offset to the origin. Everything is wired once in the
 * constructor.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container;

import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.LayoutChildren;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.update_notifications.Observer;

/**
 * A row or column of children inside a scroll view of the same direction. Vertical containers use
 * a plain ScrollView, which nested maps look up to share touches with.
 */
public class DirectionalLayoutContainerView extends FrameLayout<DirectionalLayoutContainerViewProperties> implements IOccasioCompatible<DirectionalLayoutContainerViewProperties> {

    /**
     * Typed as ViewGroup because it is either a HorizontalScrollView or a ScrollView; scrollTo,
     * inherited from View, works on both.
     */
    private final ViewGroup mScrollView;

    private final Observer mScrollToTop = new Observer() {
        @Override
        protected void update() {
            mScrollView.scrollTo(0, 0);
        }
    };

    DirectionalLayoutContainerView(Parent parent, DirectionalLayoutContainerViewProperties properties) {
        super(parent, properties);

        final boolean horizontal = getProperties().mHorizontal;
        mScrollView = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        android.widget.LinearLayout content = new android.widget.LinearLayout(getContext());
        content.setOrientation(horizontal ? android.widget.LinearLayout.HORIZONTAL : android.widget.LinearLayout.VERTICAL);
        // A scroll view hosts a single direct child, so all children go into content. Content
        // wraps along the scroll axis so it can grow past the viewport, and fills across it.
        mScrollView.addView(content, horizontal
                ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LayoutChildren.bind(this, content, getProperties().mChildren, child -> horizontal
                ? new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Subscribed after the tree is built, so a fired update always finds mScrollView set.
        getProperties().mScrollToTop.subscribe(mScrollToTop);
    }
}
