package cynelia.com.occasio.ui.presentation.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.io.types.data.ui.CollectionScrollMode;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.ColumnDirectionalSize;

/**
 * Recycler view of collection views. In paged scrolling it settles on whole pages; it reports the
 * page on show as a fraction of pages scrolled, and tells a scroll listener when the user starts
 * dragging.
 */
public class ConfigurableRecyclerView extends RecyclerView {

    /**
     * Receives the page on show, e.g. 1.5 halfway between the second and third page.
     */
    public interface OnPageChangedListener {
        void pageShowing(float fractionPosition);
    }

    public interface OnScrollListener {
        /**
         * @param manual true when the user scrolled, false for a programmatic scroll
         */
        void pageScrolled(boolean manual);
    }

    private final PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
    private boolean mSnapping = false;
    private ColumnDirectionalSize mViewsPerPage;
    private OnPageChangedListener mOnPageChangedListener;
    private OnScrollListener mOnScrollListener;
    private boolean mAutoScrolling = false;

    public ConfigurableRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ConfigurableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_DRAGGING) {
                    mAutoScrolling = false;
                    if (mOnScrollListener != null) {
                        mOnScrollListener.pageScrolled(true);
                    }
                } else if (newState == SCROLL_STATE_IDLE && mAutoScrolling) {
                    mAutoScrolling = false;
                    if (mOnScrollListener != null) {
                        mOnScrollListener.pageScrolled(false);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (mOnPageChangedListener != null) {
                    mOnPageChangedListener.pageShowing(getPageFraction());
                }
            }
        });
    }

    /**
     * Scroll offset divided by the visible extent, along the layout's orientation.
     */
    private float getPageFraction() {
        boolean horizontal = getLayoutManager() != null && getLayoutManager().canScrollHorizontally();
        int extent = horizontal ? computeHorizontalScrollExtent() : computeVerticalScrollExtent();
        int offset = horizontal ? computeHorizontalScrollOffset() : computeVerticalScrollOffset();
        return extent > 0 ? (float) offset / extent : 0f;
    }

    /**
     * Paging snaps to pages; the other modes scroll freely (the layout manager turns scrolling off
     * for Disabled).
     */
    public void setScrollType(CollectionScrollMode scrollMode) {
        boolean paged = scrollMode == CollectionScrollMode.Paging;
        if (paged && !mSnapping) {
            mPagerSnapHelper.attachToRecyclerView(this);
            mSnapping = true;
        } else if (!paged && mSnapping) {
            mPagerSnapHelper.attachToRecyclerView(null);
            mSnapping = false;
        }
    }

    public void setViewsPerPage(ColumnDirectionalSize viewsPerPage) {
        mViewsPerPage = viewsPerPage;
    }

    public ColumnDirectionalSize getViewsPerPage() {
        return mViewsPerPage;
    }

    /**
     * @return the adapter position of the first visible item, 0 when none is laid out
     */
    public int getCurrentPosition() {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            int position = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
            return position == NO_POSITION ? 0 : position;
        }
        return 0;
    }

    public void autoScrollToPosition(int position) {
        mAutoScrolling = true;
        smoothScrollToPosition(position);
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        mOnPageChangedListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }
}
