package cynelia.com.occasio.ui.presentation.interface_objects.views.collections;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.io.types.data.ui.ColumnDirection;

/**
 * Grid gaps around the cells of a collection view. The column gap splits evenly between the cells
 * of a line; the row gap goes between lines. Outer gaps add a full gap at both edges. Header and
 * footer take no gaps.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private final ColumnDirectionalSize mViewsPerPage;
	private final int mColumnGap;
	private final int mRowGap;
	private final ColumnDirection mColumnDirection;
	private final boolean mHasHeader;
	private final boolean mHasFooter;
	private final boolean mColumnOuterGaps;
	private final boolean mRowOuterGaps;

	/**
	 * @param gapSizes column gap as the column size and row gap as the row size, in pixels
	 */
	public GridSpacingItemDecoration(ColumnDirectionalSize viewsPerPage,
									 ColumnDirectionalSize gapSizes,
									 ColumnDirection columnDirection,
									 boolean hasHeader,
									 boolean hasFooter,
									 boolean columnOuterGaps,
									 boolean rowOuterGaps) {
		mViewsPerPage = viewsPerPage;
		mColumnGap = gapSizes.getColumnSize();
		mRowGap = gapSizes.getRowSize();
		mColumnDirection = columnDirection;
		mHasHeader = hasHeader;
		mHasFooter = hasFooter;
		mColumnOuterGaps = columnOuterGaps;
		mRowOuterGaps = rowOuterGaps;
	}

	public ColumnDirectionalSize getViewsPerPage() {
		return mViewsPerPage;
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		final int position = parent.getChildAdapterPosition(view);
		final int itemCount = state.getItemCount();
		if (position == RecyclerView.NO_POSITION
				|| (mHasHeader && position == 0)
				|| (mHasFooter && position == itemCount - 1)) {
			outRect.set(0, 0, 0, 0);
			return;
		}

		int spanCount = 1;
		if (parent.getLayoutManager() instanceof GridLayoutManager) {
			spanCount = Math.max(1, ((GridLayoutManager) parent.getLayoutManager()).getSpanCount());
		}
		final int index = position - (mHasHeader ? 1 : 0);
		final int column = index % spanCount;
		final int line = index / spanCount;

		// Example: 3 columns, gap 12, outer gaps: starts 12, 8, 4 and ends 4, 8, 12, so every gap
		// is 12 and every cell loses the same 16.
		final int columnStart;
		final int columnEnd;
		if (mColumnOuterGaps) {
			columnStart = mColumnGap - column * mColumnGap / spanCount;
			columnEnd = (column + 1) * mColumnGap / spanCount;
		} else {
			columnStart = column * mColumnGap / spanCount;
			columnEnd = mColumnGap - (column + 1) * mColumnGap / spanCount;
		}

		final int rowStart;
		final int rowEnd;
		if (mRowOuterGaps) {
			rowStart = line == 0 ? mRowGap : 0;
			rowEnd = mRowGap;
		} else {
			rowStart = line == 0 ? 0 : mRowGap;
			rowEnd = 0;
		}

		// Vertical collections lay columns across the width; horizontal ones down the height.
		if (mColumnDirection == ColumnDirection.Horizontal) {
			outRect.set(rowStart, columnStart, rowEnd, columnEnd);
		} else {
			outRect.set(columnStart, rowStart, columnEnd, rowEnd);
		}
	}
}
