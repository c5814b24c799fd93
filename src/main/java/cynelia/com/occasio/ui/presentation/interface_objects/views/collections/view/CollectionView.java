/*
 * Hosts a RecyclerView-based grid for a collection. It inflates one of two paging layouts and
 * wires a CollectionAdapter and a CollectionViewGridLayoutManager to a ConfigurableRecyclerView.
 * It then registers appliers that re-run property-driven settings: views per page, scroll mode,
 * orientation, span count, spacing and the page indicator. The laid-out width and height are
 * stored in containers in onLayout, and the size applier reads them to recompute span count and
 * item spacing. Changes to the groups or to the first group's cells trigger a full adapter
 * refresh, and fragment callbacks start and stop auto-scrolling or are forwarded to
 * FragmentLifecycleDispatcher.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.ui.CollectionScrollMode;
import cynelia.com.occasio.io.types.data.ui.ColumnDirection;
import cynelia.com.occasio.io.types.data.ui.PageIndicatorStyle;
import cynelia.com.occasio.scream.schema.Container;
import cynelia.com.occasio.ui.CollectionViewIds;
import cynelia.com.occasio.ui.FragmentLifecycleDispatcher;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.AutoScroller;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.CollectionAdapter;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.ColumnDirectionalSize;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.GridSpacingItemDecoration;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.RelativeLayout;
import cynelia.com.occasio.ui.presentation.widgets.ConfigurableRecyclerView;
import cynelia.com.occasio.ui.presentation.widgets.PageIndicator;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.NullUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.utils.DisplayUtils;
import cynelia.com.occasio.utils.Size;

public class CollectionView extends RelativeLayout<CollectionViewProperties> implements IOccasioCompatible<CollectionViewProperties>, CollectionViewIds.FragmentViewListener {
    public static final String TAG = "CollectionView";
    /**
     * Drives automatic paging from the auto-scroll enabled, duration and delay properties. It also
     * receives the recycler's scroll events, and onResume and onPause start and stop it.
     */
    private final AutoScroller autoScroller;
    /**
     * Laid-out width in pixels, 0 until the first onLayout. The equals override compares by value,
     * with two nulls counted as equal. Comparing boxed Integers by reference would treat two
     * separate boxes holding 1080 as different, since only -128 to 127 are cached.
     */
    private final Container<Integer> width = new Container<Integer>(0) {
        @Override
        public boolean equals(Integer a, Integer b) {
            return (a == null && b == null) || (a != null && a.equals(b));
        }
    };
    /**
     * Laid-out height in pixels, using the same value comparison as width.
     */
    private final Container<Integer> height = new Container<Integer>(0) {
        @Override
        public boolean equals(Integer a, Integer b) {
            return (a == null && b == null) || (a != null && a.equals(b));
        }
    };
    /**
     * Assigned in the constructor body, which runs after field initializers such as scrollToTop,
     * so code in those initializers must allow for it being null.
     */
    private ConfigurableRecyclerView configurableRecyclerView;
    /**
     * Refreshes the whole adapter when the collection's groups or the first group's cells change.
     */
    private final Observer cellsObserver;

    /**
     * Setup order matters. The layout is inflated before the recycler and page indicator are
     * looked up. The adapter exists before the span lookup and the appliers use it. The
     * subscriptions come last, after every view they touch is assigned.
     */
    public CollectionView(Parent viewParent, final CollectionViewProperties viewOptions) {
        super(viewParent, viewOptions);

        // The indicator style is read once, ignoring updates, so a later change of style does not
        // swap the inflated layout. TrailingInside picks the inside layout; any other value,
        // including null, picks the outside one.
        PageIndicatorStyle pageIndicatorStyle = getProperties().mPageIndicatorStyle.getOptionalValueIgnoringUpdates();
        int layout = (pageIndicatorStyle != null && pageIndicatorStyle == PageIndicatorStyle.TrailingInside)
                ? LayoutIds.paging_recycler_inside_v
                : LayoutIds.paging_recycler_outside_v;

        LayoutInflater inflater = LayoutInflater.from(viewParent.getContext());
        // Attaching to this view lets the findViewById calls below reach the recycler and the page
        // indicator.
        inflater.inflate(layout, this, true);

        final CollectionAdapter collectionAdapter = new CollectionAdapter(this, getProperties());
        // Mirrors the adapter's item count so the page-count applier can read it through the
        // update tracker. It uses the same value comparison as width.
        final Container<Integer> itemCount = new Container<Integer>(0) {
            @Override
            public boolean equals(Integer a, Integer b) {
                return (a == null && b == null) || (a != null && a.equals(b));
            }
        };
        // Only onChanged is overridden, so only whole-data-set notifications such as
        // notifyDataSetChanged refresh itemCount. RecyclerView's range notifications, such as
        // notifyItemInserted, go to other callbacks that do nothing here.
        collectionAdapter.registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        super.onChanged();
                        itemCount.setValue(collectionAdapter.getItemCount());
                    }
                }
        );
        // Seeds the count before any change notification arrives.
        itemCount.setValue(collectionAdapter.getItemCount());

        configurableRecyclerView = this.findViewById(ResourceIds.config_recycler_v);
        configurableRecyclerView.setAdapter(collectionAdapter);

        autoScroller = new AutoScroller(
                configurableRecyclerView,
                getProperties().mAutoscrollEnabled,
                getProperties().mAutoscrollDuration,
                getProperties().mAutoscrollDelay
        );
        configurableRecyclerView.setOnScrollListener(autoScroller);

        // Gives the recycler the column-by-row page size from getViewsPerPage.
        this.apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
                configurableRecyclerView.setViewsPerPage(getViewsPerPage(updatables));
            }
        });

        // No layout has happened yet, so width and height are still 0 and the first span count
        // comes from a zero size. The size applier below recomputes it once onLayout stores real
        // values.
        Size size = new Size(width.getOptionalValueIgnoringUpdates(), height.getOptionalValueIgnoringUpdates());
        final ColumnDirectionalSize columnDirectionalSize = getColumnDirectionalSize(size, NullUpdatables.INSTANCE);
        // Math.max keeps the span count at least 1, because GridLayoutManager rejects smaller
        // values; a column count of 0 becomes 1.
        int spanCount = Math.max(1, collectionAdapter.getColumnCount(columnDirectionalSize, NullUpdatables.INSTANCE));

        final CollectionViewGridLayoutManager gridLayoutManager = new CollectionViewGridLayoutManager(getContext(), spanCount, viewOptions);

        this.apply(new SingleApplier<CollectionScrollMode>() {
            @Override
            public void apply(CollectionScrollMode value) {
                configurableRecyclerView.setScrollType(value);
            }
        }, getProperties().mScrollMode);

        // Any direction other than Horizontal, including null, gives a vertical layout.
        this.apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
                if (getProperties().mColumnDirection.getOptionalValue(updatables) == ColumnDirection.Horizontal) {
                    gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                } else {
                    gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                }
            }
        });

        // Headers and footers span the whole row: with a span count of 3 they take 3 spans, while
        // every other item takes 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (collectionAdapter.isHeader(position) || collectionAdapter.isFooter(position))
                        ? gridLayoutManager.getSpanCount()
                        : 1;
            }
        });

        configurableRecyclerView.setLayoutManager(gridLayoutManager);

        // The initial item is applied once, from values read ignoring updates.
        Number initialItem = getProperties().mInitialItem.getOptionalValueIgnoringUpdates();
        if (initialItem != null) {
            // With outer gaps enabled, the first item is inset by half the gap size
            int offset = 0;
            // A horizontal collection uses the row gap settings and a vertical one uses the column
            // gap settings. For example, a 16 dp gap at a density of 2.0 is 32 px, which gives an
            // offset of 16 px.
            if (getProperties().mColumnDirection.getOptionalValueIgnoringUpdates() == ColumnDirection.Horizontal) {
                Bool rowOuterGaps = getProperties().mRowOuterGaps.getOptionalValueIgnoringUpdates();
                if (rowOuterGaps != null && rowOuterGaps.getValue()) {
                    offset = Math.round(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            getProperties().mRowGapSize.getOptionalValueIgnoringUpdates().floatValue(),
                            getResources().getDisplayMetrics()) / 2f);
                }
            } else {
                Bool columnOuterGaps = getProperties().mColumnOuterGaps.getOptionalValueIgnoringUpdates();
                if (columnOuterGaps != null && columnOuterGaps.getValue()) {
                    offset = Math.round(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            getProperties().mColumnGapSize.getOptionalValueIgnoringUpdates().floatValue(),
                            getResources().getDisplayMetrics()) / 2f);
                }
            }
            gridLayoutManager.scrollToPositionWithOffset(initialItem.intValue(), offset);
        }

        // Recomputes the span count from the stored width and height. It then adds a
        // GridSpacingItemDecoration built from the current gap sizes, direction, page size, header
        // and footer presence and outer-gap flags.
        this.apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
                ColumnDirectionalSize dcc = getColumnDirectionalSize(
                        new Size(width.getOptionalValue(updatables), height.getOptionalValue(updatables)),
                        updatables
                );
                int spanCount = Math.max(1, collectionAdapter.getColumnCount(dcc, updatables));
                gridLayoutManager.setSpanCount(spanCount);

                for (int i = 0; i < configurableRecyclerView.getItemDecorationCount(); i++) {
                    configurableRecyclerView.removeItemDecorationAt(i);
                }

                int columnGapSizePx = DisplayUtils.toPixels(
                        collectionAdapter.getColumnProperties(dcc, updatables).getColumnGapSize());
                int rowGapSizePx = collectionAdapter.getRowGapSize(dcc, updatables);
                ColumnDirection columnDirection = getProperties().mColumnDirection.getOptionalValue(updatables);

                ColumnDirectionalSize columnDirectionalSize =
                        new ColumnDirectionalSize(columnGapSizePx, rowGapSizePx, columnDirection);
                boolean columnOuterGaps = getProperties().mColumnOuterGaps.getOptionalValue(updatables).getValue();
                boolean rowOuterGaps = getProperties().mRowOuterGaps.getOptionalValue(updatables).getValue();
                configurableRecyclerView.addItemDecoration(new GridSpacingItemDecoration(
                        getViewsPerPage(updatables),
                        columnDirectionalSize,
                        columnDirection,
                        collectionAdapter.hasHeader(),
                        collectionAdapter.hasFooter(),
                        columnOuterGaps,
                        rowOuterGaps
                ));
            }
        });

        final PageIndicator pageIndicator = this.findViewById(ResourceIds.page_indicator);

        // With style None, the indicator is hidden and page callbacks are detached. Otherwise it
        // is shown, synced to the current position and moved by fractional positions while
        // scrolling. Two nested appliers keep its page count and colours current.
        this.apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer updateNotifications, IUpdatables interfaceUpdates) {
                if (getProperties().mPageIndicatorStyle.getOptionalValue(interfaceUpdates) == PageIndicatorStyle.None) {
                    pageIndicator.setVisibility(GONE);
                    configurableRecyclerView.setOnPageChangedListener(null);
                } else {
                    pageIndicator.setVisibility(VISIBLE);
                    pageIndicator.setCurrentPage(configurableRecyclerView.getCurrentPosition());
                    configurableRecyclerView.setOnPageChangedListener(new ConfigurableRecyclerView.OnPageChangedListener() {
                        @Override
                        public void pageShowing(float fractionPosition) {
                            pageIndicator.setCurrentPage(fractionPosition);
                        }
                    });

                    updateNotifications.apply(new AbstractApplier() {
                        @Override
                        public void apply(ApplierContainer updateNotifications, IUpdatables interfaceUpdates) {
                            // The page count rounds up: 2 columns by 3 rows is 6 items per page,
                            // so 14 items make 3 pages.
                            ColumnDirectionalSize displayCount = getViewsPerPage(interfaceUpdates);
                            int itemsPerPage = displayCount.getColumnSize() * displayCount.getRowSize();
                            Integer itemCountValue = itemCount.getOptionalValue(interfaceUpdates);
                            Integer pageCount = DisplayUtils.divideRoundingUp(itemCountValue, itemsPerPage);
                            pageIndicator.setPageCount(pageCount);
                            // Uses the style captured at construction, not the current one, so
                            // only a collection built with TrailingInside hides its indicator for
                            // one page or none.
                            if (pageCount <= 1 && pageIndicatorStyle != null && pageIndicatorStyle == PageIndicatorStyle.TrailingInside) {
                                pageIndicator.setVisibility(GONE);
                            }
                        }
                    });
                    updateNotifications.apply(new AbstractApplier() {
                        private Integer getBackgroundColour(IUpdatables interfaceUpdates) {
                            return (getProperties().mPageIndicatorBackgroundColour.getOptionalValue(interfaceUpdates) == null)
                                    ? null
                                    : getProperties().mPageIndicatorBackgroundColour.getOptionalValue(interfaceUpdates).getArgb();
                        }

                        // An unset selected colour becomes 0, which as ARGB is fully transparent,
                        // while unset unselected and background colours are passed on as null.
                        private int getScrollIndicatorColour(IUpdatables interfaceUpdates) {
                            return (getProperties().mPageIndicatorColour.getOptionalValue(interfaceUpdates) == null)
                                    ? 0
                                    : getProperties().mPageIndicatorColour.getOptionalValue(interfaceUpdates).getArgb();
                        }

                        private Integer getScrollIndicatorUnselectedColour(IUpdatables interfaceUpdates) {
                            return (getProperties().mPageIndicatorUnselectedColour.getOptionalValue(interfaceUpdates) == null)
                                    ? null
                                    : getProperties().mPageIndicatorUnselectedColour.getOptionalValue(interfaceUpdates).getArgb();
                        }


                        @Override
                        public void apply(ApplierContainer updateNotifications, IUpdatables interfaceUpdates) {
                            pageIndicator.setColours(
                                    getScrollIndicatorColour(interfaceUpdates),
                                    getScrollIndicatorUnselectedColour(interfaceUpdates),
                                    getBackgroundColour(interfaceUpdates));
                        }
                    });
                }
            }
        });

        // Registers for the fragment view callbacks implemented at the end of this class.
        viewParent.getInterfaceFragment().addFragmentViewListener(this);
        cellsObserver = new Observer() {
            @Override
            public void update() {
                // Once the view is detached and getParent is null, the refresh is skipped and
                // logged instead.
                if (getParent() != null)
                    collectionAdapter.notifyDataSetChanged();
                else
                    Log.e(TAG, "cellsObserver getParent == null!");
            }
        };
        getProperties().mChildren.getUpdateManager().subscribe(cellsObserver);
        // Only the group at index 0 has its cell collection subscribed.
        getProperties().mChildren.viewAtIndex(0).cellProperties.getUpdateManager().subscribe(cellsObserver);
        // The scroll-to-top observer is declared below as a field, so it is already assigned by
        // the time this body runs.
        viewOptions.mScrollToTop.getUpdateManager().subscribe(scrollToTop);
    }

    /**
     * Smoothly scrolls back to the first position when the scroll-to-top property signals. The
     * null check covers a notification arriving before the constructor body has assigned the
     * recycler.
     */
    private final Observer scrollToTop = new Observer() {
        @Override
        protected void update() {
            if (configurableRecyclerView != null) {
                configurableRecyclerView.smoothScrollToPosition(0);
            }
        }
    };

    /**
     * Pairs a pixel size with the column direction resolved through the given updates.
     */
    private ColumnDirectionalSize getColumnDirectionalSize(Size size, IUpdatables updates) {
        return new ColumnDirectionalSize(size, getProperties().mColumnDirection.getOptionalValue(updates));
    }

    /**
     * Builds the page size from the column count, row count and direction properties, resolved
     * through the given updates. The page-count applier multiplies its two sides to get items per
     * page.
     */
    public ColumnDirectionalSize getViewsPerPage(IUpdatables updates) {
        return new ColumnDirectionalSize(
                getProperties().mColumnCount,
                getProperties().mRowCount,
                getProperties().mColumnDirection,
                updates
        );
    }

    /**
     * The sizes come from this view's bounds: left 0 and right 1080 store a width of 1080.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The laid-out size drives the span count and spacing through the size applier.
        this.width.setValue(right - left);
        this.height.setValue(bottom - top);
    }

    /**
     * Forces both dimensions to EXACTLY at the size the parent offered, so under AT_MOST the view
     * fills all the available space instead of wrapping its content. Under UNSPECIFIED, the
     * offered size is used as is.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
    }

    /**
     * Auto-scrolling runs only between onResume and onPause.
     */
    @Override
    public void onPause() {
        autoScroller.stopAutoScroll();
    }

    @Override
    public void onResume() {
        autoScroller.startAutoScroll();
    }

    /**
     * This callback and the ones after it pass this view, and any state Bundle, to the matching
     * FragmentLifecycleDispatcher method.
     */
    @Override
    public void onAttach() {
        FragmentLifecycleDispatcher.dispatchAttach(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FragmentLifecycleDispatcher.dispatchCreate(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        FragmentLifecycleDispatcher.dispatchDestroy(this);
    }

    @Override
    public void onDetach() {
        FragmentLifecycleDispatcher.dispatchDetach(this);
    }

    @Override
    public void onLowMemory() {
        FragmentLifecycleDispatcher.dispatchLowMemory(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        FragmentLifecycleDispatcher.dispatchSaveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        FragmentLifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onStop() {
        FragmentLifecycleDispatcher.dispatchStop(this);
    }
}
