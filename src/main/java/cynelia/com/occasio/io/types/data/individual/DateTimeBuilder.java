/*
 * Collects signed amounts per Period.Type through chained add calls, then hands the map to a
 * Period. A unit that was never added has no entry.
 */
package cynelia.com.occasio.io.types.data.individual;

import io.attractions.scheduler.types.Period;

import java.util.EnumMap;
import java.util.Map;

/**
 * Collects amounts of each unit into one period; adding to a unit twice sums the amounts.
 */
public class DateTimeBuilder {
    /**
     * An EnumMap holds at most one entry per unit and iterates in the enum's declaration order.
     */
    private final Map<Period.Type, Integer> amounts = new EnumMap<>(Period.Type.class);

    /**
     * Sums onto any amount already stored, so addDays(3).addDays(-1) leaves Day at 2; negative
     * amounts are kept as given.
     */
    private DateTimeBuilder add(Period.Type unit, int amount) {
        final Integer current = amounts.get(unit);
        amounts.put(unit, current == null ? amount : current + amount);
        return this;
    }

    public DateTimeBuilder addYears(int years) {
        return add(Period.Type.Year, years);
    }

    public DateTimeBuilder addMonths(int months) {
        return add(Period.Type.Month, months);
    }

    public DateTimeBuilder addDays(int days) {
        return add(Period.Type.Day, days);
    }

    public DateTimeBuilder addHours(int hours) {
        return add(Period.Type.Hour, hours);
    }

    public DateTimeBuilder addMinutes(int minutes) {
        return add(Period.Type.Minute, minutes);
    }

    public DateTimeBuilder addSeconds(int seconds) {
        return add(Period.Type.Second, seconds);
    }

    public Period<Period.Type> build() {
        return new Period<>(amounts);
    }
}
