package cynelia.com.occasio.scream.exceptions.functions;

/**
 * The arguments of a function are present but cannot be used together, e.g. one of two values to
 * compare is null.
 */
public class InputError extends Exception {
    public InputError(String message) {
        super(message);
    }
}
