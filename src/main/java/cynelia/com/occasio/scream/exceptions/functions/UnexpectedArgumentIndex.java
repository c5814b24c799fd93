package cynelia.com.occasio.scream.exceptions.functions;

/**
 * An argument was read at an index the call does not have.
 */
public class UnexpectedArgumentIndex extends Exception {
    private final int index;
    private final int count;

    public UnexpectedArgumentIndex(int index, int count) {
        super("Argument " + index + " requested, but the call has " + count + " argument(s)");
        this.index = index;
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }
}
