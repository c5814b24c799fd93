/*
 * Supplies RecyclerView items for a collection view: the cells of the first child's cell
 * properties, with an optional header before them and an optional footer after. Header and footer
 * views are built once in the constructor and moved into a fresh FrameLayout for each holder of
 * theirs, and a header shifts every cell position down by one. Each cell holder gets an
 * IOccasioArchitect that derives the cell's width and height from its parent view: the column
 * extent goes through getColumnProperties, which picks one of two column calculators by size
 * priority, and the row extent depends on the row size mode. The calculators work on the column
 * extent passed through DisplayUtils.toDp, and their results go through toPixels.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.io.types.data.ui.ColumnSizeMode;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell.CollectionViewCell;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view.CollectionViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioArchitect;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.NullUpdatables;
import cynelia.com.occasio.utils.Size;
import cynelia.com.occasio.utils.DisplayUtils;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ViewHolder> {

	private final Parent parent;

	private final CollectionViewProperties mProperties;

	/**
	 * Header and footer view types; onCreateViewHolder tests them before asking the cell
	 * properties, so a cell type of -1 or -2 would get a header or footer holder.
	 */
	private static final int ITEM_VIEW_TYPE_HEADER = -1;
	private static final int ITEM_VIEW_TYPE_FOOTER = -2;
	/**
	 * Null means there is no header or footer, which hasHeader and hasFooter test.
	 */
	private final IOccasioCompatible mHeader;
	private final IOccasioCompatible mFooter;

	public CollectionAdapter(Parent parent, CollectionViewProperties properties) {
		this.parent = parent;

		// A header definition gives one view for the adapter's whole life; every header holder
		// reuses it.
		if (properties.mHeaderDefinition != null) {
			mHeader = (IOccasioCompatible) properties.mHeaderDefinition.init(parent, properties);
		} else {
			mHeader = null;
		}

		if (properties.mFooterDefinition != null) {
			mFooter = (IOccasioCompatible) properties.mFooterDefinition.init(parent, properties);
		} else {
			mFooter = null;
		}

		mProperties = properties;
	}

	/**
	 * Fixes the number of columns and derives the rest in three passes: column size from the size
	 * mode, column count from the count mode, then gap count and gap size from the gap mode, each
	 * pass reading the earlier results.
	 */
	private ColumnProperties calculateColumnPropertiesWithFixedColumnCount(int availableSize, IUpdatables updatables) {
		int columnSize;
		int columnGapSize;

		switch (mProperties.mColumnSizeMode.getOptionalValue(updatables)) {
			case Fixed:
				columnSize = mProperties.mColumnSize.getOptionalValue(updatables).intValue();
				break;
			case Fill:
				final int fillColumnCount = mProperties.mColumnCount.getOptionalValue(updatables).intValue();
				// With outer gaps there is a gap before the first and after the last column as
				// well as between columns, so n columns have n + 1 gaps; without them, n - 1.
				final int fillColumnGapCount = mProperties.mColumnOuterGaps.getOptionalValue(updatables).getValue() ?
					fillColumnCount + 1 :
					fillColumnCount - 1;

				switch (mProperties.mColumnGapMode.getOptionalValue(updatables)) {
					case Fixed:
					case Minimum:
						// Fixed and Minimum gaps are taken out before splitting. Example: 320
						// available, 3 columns, outer gaps and gap 8 give 4 gaps and (320 - 32) /
						// 3 = 96.
						columnSize = (availableSize - (fillColumnGapCount * mProperties.mColumnGapSize.getOptionalValue(updatables).intValue())) / fillColumnCount;
						break;
					case Fill:
						// The ratio is applied as a float, so 0.5 counts as half a column. Example: 320
						// available, 3 columns, no outer gaps, ratio 1, gives 320 / (3 + 2) = 64.
						columnSize = (int) (availableSize / (fillColumnCount + (fillColumnGapCount * mProperties.mColumnGapRatio.getOptionalValue(updatables).floatValue())));
						break;
					default:
						columnSize = 0;
						break;
				}
				break;
			// Minimum and any other size mode leave the column size at 0 in this calculator.
			default:
				columnSize = 0;
				break;
		}

		final int columnCount;
		switch (mProperties.mColumnCountMode.getOptionalValue(updatables)) {
			case Fixed:
				columnCount = mProperties.mColumnCount.getOptionalValue(updatables).intValue();
				break;
			// Counts how many columns of columnSize, each with one gap, fit. With outer gaps n
			// columns need n * (size + gap) + gap, so one gap is removed first; without, n * (size
			// + gap) - gap, so one is added. Example: 320 available, size 96, gap 8, outer gaps
			// gives 312 / 104 = 3.
			case Minimum: {
				int gapSize;

				switch (mProperties.mColumnGapMode.getOptionalValue(updatables)) {
					case Fixed:
					case Minimum:
						gapSize = mProperties.mColumnGapSize.getOptionalValue(updatables).intValue();
						break;
					case Fill:
						// Under Fill gaps the count assumes gaps as wide as a column; e.g. 64 wide
						// with 320 available and no outer gaps gives 384 / 128 = 3.
						gapSize = columnSize;
						break;
					default:
						gapSize = 0;
						break;
				}

				final int rowSize = columnSize + gapSize;
				// A zero row size, such as a 0 column size with a 0 gap, gives 0 columns instead
				// of dividing by zero.
				columnCount = rowSize == 0 ? 0 : (int) Math.floor((mProperties.mColumnOuterGaps.getOptionalValue(updatables).getValue() ? availableSize - gapSize : gapSize + availableSize) / rowSize);
				break;
			}
			// Any other count mode gives 0 columns.
			default:
				columnCount = 0;
				break;
		}

		// Same gap rule as above; 0 columns without outer gaps gives -1.
		final int columnGapCount = mProperties.mColumnOuterGaps.getOptionalValue(updatables).getValue() ?
			columnCount + 1 :
			columnCount - 1;

		switch (mProperties.mColumnGapMode.getOptionalValue(updatables)) {
			// Fixed keeps the set gap even where columns and gaps don't fill the space.
			case Fixed:
				columnGapSize = mProperties.mColumnGapSize.getOptionalValue(updatables).intValue();
				break;
			// Minimum with a fixed count keeps the set gap; with a Minimum count the leftover is
			// spread, e.g. 320 available, three 96 columns and outer gaps give (320 - 288) / 4 =
			// 8.
			case Minimum:
				switch (mProperties.mColumnCountMode.getOptionalValue(updatables)) {
					case Fixed:
						columnGapSize = mProperties.mColumnGapSize.getOptionalValue(updatables).intValue();
						break;
					case Minimum:
						// Leftover space is spread over the gaps. One column without outer gaps
						// leaves zero gaps, and the gap size is then 0.
						columnGapSize = columnGapCount == 0 ? 0 : (availableSize - (columnCount * columnSize)) / columnGapCount;
						break;
					default:
						columnGapSize = 0;
						break;
				}
				break;
			case Fill:
				// Same spread as above; zero gaps give a gap size of 0 here too.
				columnGapSize = columnGapCount == 0 ? 0 : (availableSize - (columnCount * columnSize)) / columnGapCount;
				break;
			default:
				columnGapSize = 0;
				break;
		}

		// Callers pass the column size and gap size from here through DisplayUtils.toPixels.
		return new ColumnProperties(columnSize, columnCount, columnGapSize, columnGapCount);
	}

	/**
	 * Starts from the set column size instead of the set count. Under the Minimum size mode that
	 * size is a lower bound: as many columns as fit with the set gap are placed, then widened to
	 * share the remainder. Example: 320 available, minimum 90, gap 8, outer gaps gives (320 - 8) /
	 * 98 = 3 columns, each (320 - 4 * 8) / 3 = 96.
	 */
	private ColumnProperties calculateColumnPropertiesWithFixedColumnSize(int availableSize, IUpdatables updatables) {
		int columnSize = mProperties.mColumnSize.getOptionalValue(updatables).intValue();

		if (mProperties.mColumnSizeMode.getOptionalValue(updatables) == ColumnSizeMode.Minimum) {
			final int gapSize = mProperties.mColumnGapSize.getOptionalValue(updatables).intValue();
			final int rowSize = columnSize + gapSize;
			final int minimumColumnCount = rowSize == 0 ? 0 : (int) Math.floor((mProperties.mColumnOuterGaps.getOptionalValue(updatables).getValue() ? availableSize - gapSize : availableSize + gapSize) / rowSize);
			// If not even one column fits, the set size is kept and the division by a zero count
			// is skipped.
			if (minimumColumnCount > 0) {
				columnSize = (int) Math.floor((availableSize - ((minimumColumnCount + (mProperties.mColumnOuterGaps.getOptionalValue(updatables).getValue() ? 1 : -1)) * gapSize)) / minimumColumnCount);
			}
		}

		// Count and gap rules match the fixed-count calculator except where noted.
		final int columnCount;
		switch (mProperties.mColumnCountMode.getOptionalValue(updatables)) {
			case Fixed:
				columnCount = mProperties.mColumnCount.getOptionalValue(updatables).intValue();
				break;
			case Minimum: {
				int gapSize;

				switch (mProperties.mColumnGapMode.getOptionalValue(updatables)) {
					case Fixed:
					case Minimum:
						gapSize = mProperties.mColumnGapSize.getOptionalValue(updatables).intValue();
						break;
					case Fill:
						gapSize = columnSize;
						break;
					default:
						gapSize = 0;
						break;
				}

				final int rowSize = columnSize + gapSize;
				columnCount = rowSize == 0 ? 0 : (int) Math.floor((mProperties.mColumnOuterGaps.getOptionalValue(updatables).getValue() ? availableSize - gapSize : gapSize + availableSize) / rowSize);
				break;
			}
			default:
				columnCount = 0;
				break;
		}

		final int columnGapSize;
		final int columnGapCount = mProperties.mColumnOuterGaps.getOptionalValue(updatables).getValue() ?
			columnCount + 1 :
			columnCount - 1;

		// Fill gap mode has no case here, so it gives a gap size of 0 in this calculator.
		switch (mProperties.mColumnGapMode.getOptionalValue(updatables)) {
			case Fixed:
				columnGapSize = mProperties.mColumnGapSize.getOptionalValue(updatables).intValue();
				break;
			case Minimum:
				switch (mProperties.mColumnCountMode.getOptionalValue(updatables)) {
					case Fixed:
						columnGapSize = mProperties.mColumnGapSize.getOptionalValue(updatables).intValue();
						break;
					case Minimum:
						columnGapSize = columnGapCount == 0 ? 0 : (availableSize - (columnCount * columnSize)) / columnGapCount;
						break;
					default:
						columnGapSize = 0;
						break;
				}
				break;
			default:
				columnGapSize = 0;
				break;
		}

		return new ColumnProperties(columnSize, columnCount, columnGapSize, columnGapCount);
	}

	/**
	 * Returns the column size from getColumnProperties and a row size chosen by row mode, both
	 * unconverted; getColumnSize uses it in the Fixed size mode, getRowSize in the Fixed and Ratio
	 * row modes.
	 */
	private ColumnDirectionalSize calculateLayoutProperties(ColumnDirectionalSize columnDirectionalSize, IUpdatables updatables) {
		final ColumnProperties columnProperties = getColumnProperties(columnDirectionalSize, updatables);

		int rowSize;
		switch (mProperties.mRowSizeMode.getOptionalValue(updatables)) {
			case Fixed:
				rowSize = mProperties.mRowSize.getOptionalValue(updatables).intValue();
				break;
			case Ratio:
				// Example: column 96 and ratio 1.5 give a row of 144; Math.round keeps it whole.
				rowSize = Math.round(columnProperties.getColumnSize() * mProperties.mRowSizeRatio.getOptionalValue(updatables).floatValue());
				break;
			case Page:
				final int rowCount = mProperties.mRowCount.getOptionalValue(updatables).intValue();
				final int rowGapCount = mProperties.mRowOuterGaps.getOptionalValue(updatables).getValue() ?
					rowCount + 1 : rowCount - 1;
				// Page splits the view's row extent among rowCount rows after removing the gaps; a
				// row count of 0 throws ArithmeticException from the integer division.
				rowSize = (columnDirectionalSize.getRowSize() - getRowGapSize(columnDirectionalSize, updatables) * rowGapCount) / rowCount;
				break;
			default:
				rowSize = 0;
				break;
		}

		// The int constructor takes column then row extent and places them on width and height by
		// direction.
		return new ColumnDirectionalSize(columnProperties.getColumnSize(), rowSize, mProperties.mColumnDirection.getOptionalValue(updatables));
	}

	private ColumnDirectionalSize getCollectionViewCellSize(ColumnDirectionalSize columnDirectionalSize, IUpdatables updatables) {
		// Combines the pixel column and row sizes into a size whose width and height are the
		// cell's real ones for the current direction.
		return new ColumnDirectionalSize(getColumnSize(columnDirectionalSize, updatables), getRowSize(columnDirectionalSize, updatables), mProperties.mColumnDirection.getOptionalValue(updatables));
	}

	private ColumnDirectionalSize getColumnDirectionalSize(Size size, IUpdatables updatables) {
		// Keeps width and height as measured; only the direction is attached.
		return new ColumnDirectionalSize(size, mProperties.mColumnDirection.getOptionalValue(updatables));
	}

	/**
	 * Fixed converts the calculated column size; Fill divides the column extent, less the total
	 * gap, among the set column count with DisplayUtils.divideSpace; any other mode leaves the
	 * cell to wrap its content.
	 */
	private int getColumnSize(ColumnDirectionalSize columnDirectionalSize, IUpdatables updatables) {
		switch (mProperties.mColumnSizeMode.getOptionalValue(updatables)) {
			case Fixed:
				return DisplayUtils.toPixels(calculateLayoutProperties(columnDirectionalSize, updatables).getColumnSize());
			case Fill:
				final int columnCount = mProperties.mColumnCount.getOptionalValue(updatables).intValue();
				// The outer-gaps flag is read here without passing updatables, unlike the other
				// reads. Example: 3 columns give 4 gaps with outer gaps and 2 without, never below
				// 0.
				final int actualCount = mProperties.mColumnOuterGaps.getOptionalValueIgnoringUpdates().getValue() ?
					Math.max(0, columnCount + 1) :
					Math.max(0, columnCount + 1 - 2);
				final int totalSpacing = (int) (actualCount * getSpacing(columnDirectionalSize, updatables));
				return DisplayUtils.divideSpace(columnDirectionalSize.getColumnSize() - totalSpacing, columnCount);
			default:
				return LayoutParams.WRAP_CONTENT;
		}
	}

	// Maps an adapter position to a cell index, skipping the header if there is one.
	private int getCorrectPosition(int position) {
		// With a header, position 0 stays 0 rather than -1; header holders ignore the position
		// they are bound with.
		return hasHeader() && position == 0 ?
			position :
			hasHeader() ?
				position - 1 :
				position;
	}

	private int getRowSize(ColumnDirectionalSize columnDirectionalSize, IUpdatables updatables) {
		// Computed even when the mode below doesn't use it, so the column math runs on every call.
		final ColumnDirectionalSize size = calculateLayoutProperties(columnDirectionalSize, updatables);

		// Fixed and Ratio take the converted row from calculateLayoutProperties; Page is
		// recomputed below with divideSpace instead of the plain division used there.
		switch (mProperties.mRowSizeMode.getOptionalValue(updatables)) {
			case Fixed:
			case Ratio:
				return DisplayUtils.toPixels(size.getRowSize());
		}

		final int rowCount = mProperties.mRowCount.getOptionalValue(updatables).intValue();
		// Page and any other mode reach here with rowCount + 1 gaps with outer gaps and
		// rowCount - 1 without, e.g. 3 rows take 4 or 2 gaps.
		final int totalSpacing = (int) (getRowGapSize(columnDirectionalSize, updatables) * Math.max(0, mProperties.mRowOuterGaps.getOptionalValue(updatables).getValue() ? rowCount + 1 : rowCount - 1));
		return DisplayUtils.divideSpace(columnDirectionalSize.getRowSize() - totalSpacing, rowCount);
	}

	public int getColumnCount(ColumnDirectionalSize size, IUpdatables updatables) {
		return getColumnProperties(size, updatables).getColumnCount();
	}

	/**
	 * Size priority fixes the column size and derives the count; every other priority fixes the
	 * count. The column extent goes through DisplayUtils.toDp first.
	 */
	public ColumnProperties getColumnProperties(ColumnDirectionalSize size, IUpdatables updatables) {
		switch (mProperties.mColumnSizePriority.getOptionalValue(updatables)) {
			case Size:
				return calculateColumnPropertiesWithFixedColumnSize(DisplayUtils.toDp(size.getColumnSize()), updatables);
			default:
				return calculateColumnPropertiesWithFixedColumnCount(DisplayUtils.toDp(size.getColumnSize()), updatables);
		}
	}

	@Override public int getItemCount() {
		// Only the first child's items count. Example: 10 items, a header and a footer give 12;
		// with no children the result is 0 even if a header or footer exists.
		if (mProperties.mChildren != null) {
			return mProperties.mChildren.viewAtIndex(0).cellProperties.getNumberOfItems() +
				(hasHeader() ? 1 : 0) +
				(hasFooter() ? 1 : 0);
		}

		return 0;
	}

	@Override public int getItemViewType(int position) {
		if (mHeader != null && position == 0) {
			return ITEM_VIEW_TYPE_HEADER;
		} else if (mFooter != null && position == getItemCount() - 1) {
			return ITEM_VIEW_TYPE_FOOTER;
		} else {
			return mProperties.mChildren.viewAtIndex(0).cellProperties.getItemViewType(getCorrectPosition(position));
		}
	}

	/**
	 * Fixed converts the set row gap; Ratio scales the column gap from getColumnProperties, e.g.
	 * gap 8 and ratio 0.5 convert 4; any other mode gives 0.
	 */
	public int getRowGapSize(ColumnDirectionalSize size, IUpdatables updatables) {
		switch (mProperties.mRowGapMode.getOptionalValue(updatables)) {
			case Fixed:
				return DisplayUtils.toPixels(mProperties.mRowGapSize.getOptionalValue(updatables).floatValue());
			case Ratio:
				return DisplayUtils.toPixels(getColumnProperties(size, updatables).getColumnGapSize() * mProperties.mRowGapRatio.getOptionalValue(updatables).floatValue());
		}

		return 0;
	}

	/**
	 * Column gap in pixels, used by getColumnSize to size Fill columns.
	 */
	public int getSpacing(ColumnDirectionalSize columnDirectionalSize, IUpdatables updatables) {
		return DisplayUtils.toPixels(getColumnProperties(columnDirectionalSize, updatables).getColumnGapSize());
	}

	public boolean hasFooter() {
		return mFooter != null;
	}

	public boolean hasHeader() {
		return mHeader != null;
	}

	/**
	 * Tied to getItemCount, so with no children no position is a footer.
	 */
	public boolean isFooter(int position) {
		return hasFooter() && position == getItemCount() - 1;
	}

	public boolean isHeader(int position) {
		return hasHeader() && position == 0;
	}

	@Override public void onBindViewHolder(ViewHolder holder, int position) {
		// Cells are bound with their index among the items, not the adapter position.
		holder.onBindViewHolder(getCorrectPosition(position));
	}

	@Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final Context context = parent.getContext();

		// Header and footer holders wrap the single shared view in a new FrameLayout.
		if (viewType == ITEM_VIEW_TYPE_HEADER) {
			FrameLayout frameLayout = new FrameLayout(context);
			// The int constructor treats its arguments as column and row extents, so the wrapper
			// fills the column axis and wraps along the row axis: MATCH_PARENT width in Vertical,
			// MATCH_PARENT height otherwise.
			final ColumnDirectionalSize columnDirectionalSize = new ColumnDirectionalSize(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, mProperties.mColumnDirection.getOptionalValue(NullUpdatables.INSTANCE));
			frameLayout.setLayoutParams(new RecyclerView.LayoutParams(columnDirectionalSize.getWidth(), columnDirectionalSize.getHeight()));
			return new ViewHolder.Header(mHeader, frameLayout, mProperties);

		} else if (viewType == ITEM_VIEW_TYPE_FOOTER) {
			FrameLayout frameLayout = new FrameLayout(context);
			final ColumnDirectionalSize columnDirectionalSize = new ColumnDirectionalSize(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, mProperties.mColumnDirection.getOptionalValue(NullUpdatables.INSTANCE));
			frameLayout.setLayoutParams(new RecyclerView.LayoutParams(columnDirectionalSize.getWidth(), columnDirectionalSize.getHeight()));
			return new ViewHolder.Footer(mFooter, frameLayout, mProperties);
		}

		// The architect sizes a cell from its parent view's current width and height, so it must
		// run while the cell is attached to a parent View; property reads here pass
		// NullUpdatables.
		IOccasioArchitect occasioArchitect = new IOccasioArchitect() {
			@Override public IOccasioArchitect.Derivation derive(View innerView, int lockCount, int lockIndex) {
				final ColumnDirectionalSize size = getColumnDirectionalSize(new Size(((View) innerView.getParent()).getWidth(), ((View) innerView.getParent()).getHeight()), NullUpdatables.INSTANCE);
				Size derivedSize = getCollectionViewCellSize(size, NullUpdatables.INSTANCE);
				return new IOccasioArchitect.Derivation(derivedSize.getWidth(), derivedSize.getHeight());
			}
		};
		// The cell class comes from the first child's cell properties for this view type.
		CollectionViewCell innerView = mProperties.mChildren.viewAtIndex(0).cellProperties.viewHolderForType(viewType).init(this.parent, mProperties);
		// The cell fills its slot; the architect set next gives it the derived size.
		innerView.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		innerView.setOccasioArchitect(occasioArchitect);

		return new ViewHolder.Cell(innerView, mProperties);
	}

	/**
	 * One holder kind each for cells, header and footer; bind receives the item index from
	 * getCorrectPosition.
	 */
	public abstract static class ViewHolder extends RecyclerView.ViewHolder {

		private ViewHolder(FrameLayout itemView) {
			super(itemView);
		}

		abstract public void onBindViewHolder(int position);

		private static class Cell extends ViewHolder {

			private final CollectionViewProperties properties;

			private Cell(CollectionViewCell itemView, CollectionViewProperties properties) {
				super(itemView);

				this.properties = properties;
			}

			@Override public void onBindViewHolder(int position) {
				// Configures the cell through the first child's cell properties, using the cell
				// view's own properties and the item index.
				properties.mChildren.viewAtIndex(0).cellProperties.initViewHolderAtIndex(((CollectionViewCell) itemView).getProperties(), position);
			}
		}

		private static class Header extends ViewHolder {
			private Header(IOccasioCompatible compatible, FrameLayout frameLayout, CollectionViewProperties properties) {
				super(frameLayout);

				frameLayout.removeAllViews();
				// The shared header view may still sit in an earlier holder's FrameLayout, and an
				// Android view can have only one parent, so it is detached first; the cast expects
				// that parent to be a FrameLayout.
				if (compatible.getAsAndroidView().getParent() != null) {
					((FrameLayout) compatible.getAsAndroidView().getParent()).removeView(compatible.getAsAndroidView());
				}
				frameLayout.addView(compatible.getAsAndroidView());
			}

			/**
			 * Content is placed once at creation, so binding has nothing to do.
			 */
			@Override public void onBindViewHolder(int position) {

			}
		}

		private static class Footer extends ViewHolder {
			private Footer(IOccasioCompatible compatible, FrameLayout frameLayout, CollectionViewProperties properties) {
				super(frameLayout);

				frameLayout.removeAllViews();
				// Same detaching as in Header, for the shared footer view.
				if (compatible.getAsAndroidView().getParent() != null) {
					((FrameLayout) compatible.getAsAndroidView().getParent()).removeView(compatible.getAsAndroidView());
				}
				frameLayout.addView(compatible.getAsAndroidView());
			}

			@Override public void onBindViewHolder(int position) {

			}
		}
	}
}
