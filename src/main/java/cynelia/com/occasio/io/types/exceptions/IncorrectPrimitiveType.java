package cynelia.com.occasio.io.types.exceptions;

/**
 * The primitive is of another kind than the type is made from, e.g. a number for a text type.
 */
public class IncorrectPrimitiveType extends Exception {
    public IncorrectPrimitiveType() {
        super("IncorrectPrimitiveType");
    }
}
