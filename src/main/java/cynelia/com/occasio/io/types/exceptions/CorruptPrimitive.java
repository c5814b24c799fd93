package cynelia.com.occasio.io.types.exceptions;

/**
 * The primitive is of the expected kind, but its content cannot make the value.
 */
public class CorruptPrimitive extends Exception {
    public CorruptPrimitive() {
        super("CorruptPrimitive");
    }
}
