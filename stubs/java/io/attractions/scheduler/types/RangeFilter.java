package io.attractions.scheduler.types;

/**
 * Stand-in for the scheduler library's range filter (the library is not served): keeps the ranges
 * that have not ended at a value. With inclusive set, a range ending exactly at the value is kept.
 */
public class RangeFilter<T extends Comparable<T>> {
    private final T value;
    private final boolean inclusive;

    public RangeFilter(T value, boolean inclusive) {
        this.value = value;
        this.inclusive = inclusive;
    }

    public boolean acceptsEnd(T end) {
        final int comparison = end.compareTo(value);
        return inclusive ? comparison >= 0 : comparison > 0;
    }
}
