/*
 * Shows a table as one vertical RecyclerView whose rows are the cells of every group laid end to
 * end. An applier collects the cell properties of all groups into a flat list and hands it to the
 * adapter. The adapter creates empty frame rows and, on bind, attaches the view built for that
 * cell, creating it on first use and caching it by its properties. A scroll-to-top signal from the
 * properties reaches the list through an observer subscribed at construction.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.ui.presentation.interface_objects.IObject;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.group.RecycleListGroupProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the cells of all groups in one recycler list. Each cell keeps the view built for its
 * properties, so a cell scrolled back into sight shows the same view.
 */
public class RecycleListView extends FrameLayout<RecycleListViewProperties> implements IOccasioCompatible<RecycleListViewProperties> {

    private final RecyclerView mRecyclerView;
    /**
     * Holds both the current flat cell list and the cache of built views that viewFor reads and
     * fills.
     */
    private final Adapter mAdapter = new Adapter();

    private final Observer mScrollToTop = new Observer() {
        @Override
        protected void update() {
            mRecyclerView.smoothScrollToPosition(0);
        }
    };

    RecycleListView(Parent parent, RecycleListViewProperties properties) {
        super(parent, properties);

        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                // Reruns when the groups or the cells of any group change.
                updatables.add(getProperties().mGroups);
                // A fresh list is built on each run, so the adapter swaps lists and never sees one
                // change under it.
                List<IOccasioCompatibleProperties<?>> cells = new ArrayList<>();
                int groupCount = getProperties().mGroups.getNumberOfItems();
                // Example: groups with 2 and 3 cells give positions 0-1 for the first group and
                // 2-4 for the second.
                for (int g = 0; g < groupCount; g++) {
                    RecycleListGroupProperties group = getProperties().mGroups.viewAtIndex(g);
                    updatables.add(group.cellProperties);
                    int cellCount = group.cellProperties.getNumberOfItems();
                    for (int c = 0; c < cellCount; c++) {
                        cells.add(group.cellProperties.viewAtIndex(c));
                    }
                }
                mAdapter.setCells(cells);
            }
        });

        getProperties().mScrollToTop.subscribe(mScrollToTop);
    }

    /**
     * Returns the cached view for a cell, or builds it once by initialising the cell with this
     * table as parent and its properties as reference, then caches it. Returns null when the cell
     * yields no compatible object; such a cell is tried again at each bind.
     */
    private View viewFor(IOccasioCompatibleProperties<?> cell) {
        View view = mAdapter.mViews.get(cell);
        if (view == null) {
            IObject<?> object = cell.init(this, getProperties());
            // A template that can't be found gives no view; its row stays empty.
            if (object instanceof IOccasioCompatible) {
                view = ((IOccasioCompatible<?>) object).getAsAndroidView();
                mAdapter.mViews.put(cell, view);
            }
        }
        return view;
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<IOccasioCompatibleProperties<?>> mCells = new ArrayList<>();
        private final Map<IOccasioCompatibleProperties<?>, View> mViews = new HashMap<>();

        void setCells(List<IOccasioCompatibleProperties<?>> cells) {
            mCells = cells;
            // Views of cells that left the list are dropped.
            mViews.keySet().retainAll(cells);
            // Whole-list refresh: every visible row is rebound, which pulls the kept views back in
            // through viewFor.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row starts as an empty frame and gets its content only in onBindViewHolder, so
            // one view type serves all cells.
            android.widget.FrameLayout row = new android.widget.FrameLayout(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            android.widget.FrameLayout row = (android.widget.FrameLayout) holder.itemView;
            // A reused holder still holds the view of its last cell.
            row.removeAllViews();
            View view = viewFor(mCells.get(position));
            if (view != null) {
                // A kept view may still sit in another row's frame, and Android refuses to add a
                // view that already has a parent, so it is detached first.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                row.addView(view, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        @Override
        public int getItemCount() {
            return mCells.size();
        }
    }
}
