/*
 * Immutable value holding a column, a row and a zoom level set once at construction and read back
 * through getters.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

public class MapTile {

    private int mColumn;
    private int mRow;
    private int mZoom;

    public MapTile(int column, int row, int zoom) {
        mColumn = column;
        mRow = row;
        mZoom = zoom;
    }

    public int getColumn() {
        return mColumn;
    }

    public int getRow() {
        return mRow;
    }

    public int getZoom() {
        return mZoom;
    }
}
