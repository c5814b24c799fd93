package cynelia.com.occasio.scream.exceptions.functions;

/**
 * A required argument is null. IFunctionArguments.get throws it unchecked.
 */
public class UnexpectedArgumentNull extends Exception {
    private final int index;

    public UnexpectedArgumentNull(int index) {
        super("Argument " + index + " is required but null");
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
