/*
 * Holds a calendar date as three ints and converts it to and from its other forms: a script object
 * with year, month and day, the text "yyyy-MM-dd", and a parcel of three ints. As a Schedulable it
 * moves by periods: addPeriod and withUnitValue set fields in a GregorianCalendar and read them
 * back, while alignToPeriod works in LocalDate and counts whole period steps. Every comparison
 * goes through compareTo, which orders by year, then month, then day.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.HashUtils;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Schedulable;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Calendar date kept as year, month and day, with no time or zone attached. The month is zero-based
 * like Calendar.MONTH; the text form "yyyy-MM-dd" and the script form count months from 1.
 */
public class DateType
        implements Type.Comparable<DateType, PrimitiveWrapper.String>,
        Schedulable<DateType, Period.Type> {

    public static cynelia.com.occasio.io.types.Creator.Data<DateType> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<DateType>() {

        @Override
        public DateType with(JavaScriptValue javaScriptValue) {
            final Map<String, JavaScriptValue> properties = javaScriptValue.asMap();

            // Properties missing from the script object fall back to 1970, 1 and 1, so an empty
            // object gives 1970-01-01.
            final int year = JavaScriptUtils.getProperty(properties, "year", 1970, value -> value.asNumber().intValue());
            final int month = JavaScriptUtils.getProperty(properties, "month", 1, value -> value.asNumber().intValue());
            final int day = JavaScriptUtils.getProperty(properties, "day", 1, value -> value.asNumber().intValue());

            // The script counts months from 1, so month 3 (March) is stored as 2.
            return new DateType(year, month - 1, day);
        }

        @Override
        public DateType withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType, CorruptPrimitive {
            if (!(primitiveWrapper instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }

            // Exactly three dash-separated integers, a real date, e.g. "2024-02-29".
            final String[] parts = ((PrimitiveWrapper.String) primitiveWrapper).getPrimitive().split("-");
            if (parts.length != 3) {
                throw new CorruptPrimitive();
            }
            try {
                // LocalDate.of throws for an impossible date such as "2023-02-29", and parseInt
                // throws for text that is not a number; both are RuntimeExceptions and become
                // CorruptPrimitive.
                final LocalDate date = LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                return new DateType(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
            } catch (RuntimeException e) {
                throw new CorruptPrimitive();
            }
        }

        @Override
        public DateType createFromParcel(Parcel source) {
            // Field order must match writeToParcel: year, month, day.
            final int year = source.readInt();
            final int month = source.readInt();
            final int day = source.readInt();
            return new DateType(year, month, day);
        }

        @Override
        public DateType[] newArray(int size) {
            return new DateType[size];
        }
    };

    private final int year;
    private final int month;
    private final int day;

    /**
     * Stores the fields as given without checking them, so month must already be zero-based.
     */
    public DateType(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Reading the fields makes the calendar compute them, which settles any overflow first: set to
     * 2023, month 12, day 1, a lenient calendar reads back as 2024, 0, 1.
     */
    public DateType(GregorianCalendar gregorianCalendar) {
        this.year = gregorianCalendar.get(Calendar.YEAR);
        this.month = gregorianCalendar.get(Calendar.MONTH);
        this.day = gregorianCalendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return this.year;
    }

    /**
     * Zero-based, as Calendar.MONTH.
     */
    public int getMonth() {
        return this.month;
    }

    public int getDay() {
        return this.day;
    }

    private LocalDate toLocalDate() {
        return LocalDate.of(this.year, this.month + 1, this.day);
    }

    private static DateType fromLocalDate(LocalDate date) {
        return new DateType(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }

    @Override
    public DateType addPeriod(Period<Period.Type> period) {
        // Reading the result back through the DateType constructor settles the overflow. If the
        // holder's calendar is lenient, 2023-01-31 plus one month sets February 31, which becomes
        // 2023-03-03.
        final GregorianCalendar gregorianCalendar = this.applyPeriod(
                DateTimeType.CalendarHolder.getInstance().getCalendar(),
                period
        );

        return new DateType(gregorianCalendar);
    }

    /**
     * Adds each date unit of the period to the current fields and sets them in the given calendar,
     * which is changed and returned. Fields are only set, so a time set in the same calendar rolls
     * over into these days when the calendar next computes. Hour, minute and second are ignored.
     */
    public GregorianCalendar applyPeriod(GregorianCalendar gregorianCalendar, Period<Period.Type> period) {
        int year = this.year;
        int month = this.month;
        int day = this.day;

        if (period != null) {
            // Each unit listed in the period is added once. A week counts as seven days, so Week 2
            // and Day 1 move day 10 to day 25.
            for (Period.Type type : period.getPeriodUnits()) {
                switch (type) {
                    case Year:
                        year += period.getUnitValue(Period.Type.Year);
                        break;
                    case Month:
                        month += period.getUnitValue(Period.Type.Month);
                        break;
                    case Week:
                        day += 7 * period.getUnitValue(Period.Type.Week);
                        break;
                    case Day:
                        day += period.getUnitValue(Period.Type.Day);
                        break;
                    default:
                        break;
                }
            }
        }

        gregorianCalendar.set(Calendar.YEAR, year);
        gregorianCalendar.set(Calendar.MONTH, month);
        gregorianCalendar.set(Calendar.DAY_OF_MONTH, day);
        return gregorianCalendar;
    }

    @Override
    public DateType withUnitValue(Period.Type unit, int value) {
        // A fresh lenient calendar lets an out-of-range value roll over. Setting Month to 13 on
        // 2023-05-10 gives 2024-01-10 as DateType(2024, 1, 10), since months are zero-based.
        final GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setLenient(true);
        return new DateType(this.applyUnitValue(gregorianCalendar, unit, value));
    }

    /**
     * Replaces one field and keeps the others; units other than year, month and day change nothing.
     */
    public GregorianCalendar applyUnitValue(GregorianCalendar gregorianCalendar, Period.Type unit, int value) {
        int year = this.year;
        int month = this.month;
        int day = this.day;

        if (unit != null) {
            switch (unit) {
                case Year:
                    year = value;
                    break;
                case Month:
                    month = value;
                    break;
                case Day:
                    day = value;
                    break;
                default:
                    break;
            }
        }

        gregorianCalendar.set(Calendar.YEAR, year);
        gregorianCalendar.set(Calendar.MONTH, month);
        gregorianCalendar.set(Calendar.DAY_OF_MONTH, day);
        return gregorianCalendar;
    }

    /**
     * Steps from this date in whole periods towards {@code dateToAlignTo} and returns the last step
     * that does not reach it, as Time does: the step count comes from the years and months
     * together as months, or else from the days, less any steps that the days carry past it.
     */
    @Override
    public DateType alignToPeriod(Period<Period.Type> period, DateType dateToAlignTo) {
        // An equal target returns the argument object itself, not a copy.
        if (this.isEqualTo(dateToAlignTo)) {
            return dateToAlignTo;
        }

        int years = 0;
        int months = 0;
        int days = 0;

        if (period != null) {
            for (Period.Type type : period.getPeriodUnits()) {
                switch (type) {
                    case Year:
                        years += period.getUnitValue(Period.Type.Year);
                        break;
                    case Month:
                        months += period.getUnitValue(Period.Type.Month);
                        break;
                    case Week:
                        days += 7 * period.getUnitValue(Period.Type.Week);
                        break;
                    case Day:
                        days += period.getUnitValue(Period.Type.Day);
                        break;
                    default:
                        break;
                }
            }
        }

        final LocalDate initialDate = this.toLocalDate();
        final LocalDate dateToAlign = dateToAlignTo.toLocalDate();

        long periodSteps = 0L;
        // When the period has any years or months, the step count comes from whole months alone,
        // and its days are only added per step.
        final long periodMonths = years * 12L + months;
        if (periodMonths > 0) {
            // Whole months are counted with truncation. From 2024-01-31 to 2024-04-15 this gives 2
            // monthly steps, so the result is 2024-03-31.
            periodSteps = ChronoUnit.MONTHS.between(initialDate, dateToAlign) / periodMonths;
        } else if (days > 0) {
            periodSteps = ChronoUnit.DAYS.between(initialDate, dateToAlign) / days;
        }

        // Each step count is applied to initialDate in one go rather than step after step, so
        // end-of-month clamping happens only once. 2024-01-31 plus 2 months is 03-31, whereas
        // stepping by one month twice would pass through 02-29 to 03-29.
        LocalDate newDate = initialDate.plusYears(periodSteps * years)
                .plusMonths(periodSteps * months)
                .plusDays(periodSteps * days);
        // Days on top of months can carry the steps past the target, so those steps are taken back.
        while (periodSteps > 0 && newDate.isAfter(dateToAlign)) {
            // With one month and 20 days from 2024-01-01 towards 2024-03-10, two steps reach
            // 04-10, which is past the target; one step gives 02-21, which is kept. Only a
            // positive step count is taken back.
            periodSteps--;
            newDate = initialDate.plusYears(periodSteps * years)
                    .plusMonths(periodSteps * months)
                    .plusDays(periodSteps * days);
        }

        // Landing exactly on the target takes one more period back. A 7-day period from 2024-01-01
        // towards 2024-01-15 gives 2 steps, landing on 01-15, so the result is 01-08.
        if (newDate.equals(dateToAlign)) {
            newDate = newDate.minusYears(years).minusMonths(months).minusDays(days);
        }

        return fromLocalDate(newDate);
    }

    @Override
    public int getUnitValue(Period.Type type) {
        // Month is returned zero-based. Week and the time units give 0, matching getPeriodUnits,
        // which lists only year, month and day.
        switch (type) {
            case Year:
                return this.year;
            case Month:
                return this.month;
            case Day:
                return this.day;
            default:
                return 0;
        }
    }

    @Override
    public Collection<Period.Type> getPeriodUnits() {
        // Listed from largest to smallest unit.
        return Arrays.asList(Period.Type.Year, Period.Type.Month, Period.Type.Day);
    }

    /**
     * A null argument throws here, and so does every comparison method below except isEqualTo,
     * which checks for null first.
     */
    @Override
    public int compareTo(DateType o) {
        if (this.year != o.year) {
            return this.year > o.year ? 1 : -1;
        }
        if (this.month != o.month) {
            return this.month > o.month ? 1 : -1;
        }
        if (this.day != o.day) {
            return this.day > o.day ? 1 : -1;
        }
        return 0;
    }

    @Override
    public boolean isEqualTo(DateType arg) {
        return arg != null && this.compareTo(arg) == 0;
    }

    @Override
    public boolean isGreaterThan(DateType arg) {
        return this.compareTo(arg) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(DateType arg) {
        return this.compareTo(arg) >= 0;
    }

    @Override
    public boolean isLessThan(DateType arg) {
        return this.compareTo(arg) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(DateType arg) {
        return this.compareTo(arg) <= 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Agrees with compareTo, so two dates with the same three fields are equal whatever the
        // object.
        return obj instanceof DateType && this.isEqualTo((DateType) obj);
    }

    @Override
    public int hashCode() {
        // 2024-03-15 (month 2) hashes to (2024*12+2)*31+15 = 753005. Equal dates always hash the
        // same.
        return (this.year * 12 + this.month) * 31 + this.day;
    }

    /**
     * Zero-padded "yyyy-MM-dd" with the month counted from 1, the form withPrimitive parses.
     */
    public String toDateString() {
        // DateType(2024, 1, 5) formats as "2024-02-05", and a year below 1000 is zero-padded to
        // four digits, as in "0999".
        return String.format("%1$04d-%2$02d-%3$02d", this.year, this.month + 1, this.day);
    }

    @Override
    public String toString() {
        // Shows the stored zero-based month, unlike toDateString.
        return "Date= y=" + this.year + " m=" + this.month + " d=" + this.day;
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.toDateString());
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        final HashMap<String, JavaScriptValue> properties = new HashMap<>();
        properties.put("year", JavaScriptValueFactory.create(this.year));
        // Written 1-based so that CREATOR.with, which subtracts 1, reads the same date back.
        properties.put("month", JavaScriptValueFactory.create(this.month + 1));
        properties.put("day", JavaScriptValueFactory.create(this.day));
        return JavaScriptEnvironment.getInstance().createValue("Date", properties);
    }

    @Override
    public int describeContents() {
        return HashUtils.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.year);
        // The zero-based month goes into the parcel as it is, and createFromParcel reads it back
        // without the 1-based conversion used for the script form.
        dest.writeInt(this.month);
        dest.writeInt(this.day);
    }
}
