/*
 * An immutable integer width and height pair with value equality, plus a construct hook that
 * subclasses override to return their own type.
 */
package cynelia.com.occasio.utils;

/**
 * Immutable width/height pair.
 */
public class Size {

    private static final String TAG = "Size";

    private final int width;
    private final int height;

    public Size(Size size) {
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    public Size construct(int width, int height) {
        return new Size(width, height);
    }

    @Override
    public boolean equals(Object other) {
        Size size = null;
        // A null or non-Size argument gives false; only width and height are compared, so a
        // subclass instance equals a plain Size that has the same values.
        if(!(other instanceof Size) || (size = (Size)other) == null || size.width != width || size.height != height)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // For example, width 2 and height 3 hash to 31*2+3 = 65.
        return 31 * width + height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean isZeroSize() {
        return width == 0 & height == 0;
    }

    @Override
    public String toString() {
        return "width/height : " + width + "/" + height;
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
