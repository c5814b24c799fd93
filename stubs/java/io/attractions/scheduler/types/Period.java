package io.attractions.scheduler.types;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the scheduler library's period (the library is not served): an amount per unit,
 * e.g. 1 Day or 2 Hour 30 Minute, that a schedule steps by.
 */
public class Period<U> {
    public enum Type {
        Year, Month, Week, Day, Hour, Minute, Second
    }

    private final Map<U, Integer> unitValues;

    public Period(Map<U, Integer> unitValues) {
        this.unitValues = Collections.unmodifiableMap(new LinkedHashMap<>(unitValues));
    }

    /**
     * A unit the period does not hold reads as 0.
     */
    public int getUnitValue(U unit) {
        final Integer value = unitValues.get(unit);
        return value == null ? 0 : value;
    }

    public Collection<U> getPeriodUnits() {
        return unitValues.keySet();
    }

    public boolean isEmpty() {
        for (Integer value : unitValues.values()) {
            if (value != 0) {
                return false;
            }
        }
        return true;
    }
}
