/*
 * Lets a subclass of Size declare construct with its own type S as the return type, through the
 * self-referential type bound.
 */
package cynelia.com.occasio.utils;

public abstract class AbstractSize<S extends AbstractSize<S>> extends Size {

    private static final String TAG = "Size";

    public AbstractSize(int width, int height) {
        super(width, height);
    }

    public AbstractSize(Size size) {
        super(size);
    }

    @Override
    public abstract S construct(int width, int height);
}
