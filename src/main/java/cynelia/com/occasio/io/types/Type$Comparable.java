package cynelia.com.occasio.io.types;

/**
 * Each of the four comparisons is a separate method, so implementations must keep them mutually
 * consistent.
 */
public interface Type$Comparable<T extends Type$Comparable<T, P>, P extends PrimitiveWrapper> extends Type$Data<T, P> {
    boolean isGreaterThan(T item);
    boolean isGreaterThanOrEqualTo(T item);

    boolean isLessThan(T item);
    boolean isLessThanOrEqualTo(T item);
}
