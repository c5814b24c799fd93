package io.attractions.scheduler.types;

import java.util.Collection;

/**
 * Stand-in for the scheduler library's interface of values a schedule can step through (the
 * library is not served). U is the unit type of the periods the value is stepped by.
 */
public interface Schedulable<T, U> extends Comparable<T> {
    T addPeriod(Period<U> period);

    T withUnitValue(U unit, int value);

    /**
     * Steps from this value in whole periods towards the other and returns the last step before it.
     */
    T alignToPeriod(Period<U> period, T value);

    int getUnitValue(U unit);

    Collection<U> getPeriodUnits();
}
