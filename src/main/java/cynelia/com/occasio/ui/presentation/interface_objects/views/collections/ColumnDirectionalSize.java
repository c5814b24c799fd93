/*
 * A Size that knows its column direction and reads column and row extents from width and height:
 * in Vertical the column extent is the width and the row extent the height, and in any other
 * direction they swap. The Size constructor and construct keep width and height as given, while
 * the int constructors take the column extent first and the row extent second and place them by
 * direction.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.ui.ColumnDirection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.AbstractSize;
import cynelia.com.occasio.utils.Size;

public class ColumnDirectionalSize extends AbstractSize<ColumnDirectionalSize> {

	private final ColumnDirection columnDirectionMode;

	public ColumnDirectionalSize(Size size, ColumnDirection columnDirectionMode) {
		super(size);

		this.columnDirectionMode = columnDirectionMode;
	}

	public ColumnDirection getColumnDirection() {
		return columnDirectionMode;
	}

	public int getColumnSize() {
		// Example: 1080 by 1920 gives column 1080 and row 1920 in Vertical, and 1920 and 1080
		// otherwise.
		return columnDirectionMode == ColumnDirection.Vertical ?
			getWidth() :
			getHeight();
	}

	public int getRowSize() {
		return columnDirectionMode == ColumnDirection.Vertical ?
			getHeight() :
			getWidth();
	}

	public ColumnDirectionalSize(int width, int height, ColumnDirection columnDirectionMode) {
		// Example: 96, 144, Horizontal stores width 144 and height 96, so getColumnSize still
		// returns 96.
		super(columnDirectionMode == ColumnDirection.Vertical ? width : height, columnDirectionMode == ColumnDirection.Vertical ? height : width);

		this.columnDirectionMode = columnDirectionMode;
	}

	public ColumnDirectionalSize(Property<Number> widthDefinition, Property<Number> heightDefinition, Property<ColumnDirection> colDirectionMode, IUpdatables updatables) {
		// A missing width or height value becomes 0.
		this(widthDefinition.getOptionalValue(updatables) != null ?
				widthDefinition.getOptionalValue(updatables).intValue() :
				0,
			heightDefinition.getOptionalValue(updatables) != null ?
				heightDefinition.getOptionalValue(updatables).intValue() :
				0,
			colDirectionMode.getOptionalValue(updatables));
	}

	@Override public ColumnDirectionalSize construct(int width, int height) {
		// Goes through the Size constructor, so width and height are literal here, not column and
		// row.
		return new ColumnDirectionalSize(new Size(width, height), columnDirectionMode);
	}
}
