package cynelia.com.occasio.scream.exceptions.nodes;

/**
 * A node in JSON has no known form, or names a function type or data type that does not exist.
 */
public class UnknownNodeType extends Exception {
    public UnknownNodeType(String message) {
        super(message);
    }
}
