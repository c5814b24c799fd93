package cynelia.com.occasio.ui.presentation.interface_objects.views.collections;

/**
 * Column layout worked out by CollectionAdapter: the size and number of columns and of the gaps
 * between them, in the units the adapter computed them in.
 */
public class ColumnProperties {

	private final int columnSize;
	private final int columnCount;
	private final int columnGapSize;
	private final int columnGapCount;

	public ColumnProperties(int columnSize, int columnCount, int columnGapSize, int columnGapCount) {
		this.columnSize = columnSize;
		this.columnCount = columnCount;
		this.columnGapSize = columnGapSize;
		this.columnGapCount = columnGapCount;
	}

	public int getColumnSize() {
		return columnSize;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getColumnGapSize() {
		return columnGapSize;
	}

	public int getColumnGapCount() {
		return columnGapCount;
	}
}
