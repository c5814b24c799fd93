/*
 * Models a time of day as separate hour, minute and second fields and converts it between a
 * JavaScript "Time" object, an "HH:MM:SS" string primitive, and a parcel of three ints. As a
 * Schedulable it supports period arithmetic: addPeriod and withUnitValue push the adjusted fields
 * into a GregorianCalendar and read them back, letting the calendar normalize overflow, while
 * alignToPeriod works through java.time.LocalTime. Ordering compares hours, then minutes, then
 * seconds, and equality and the comparison methods all rest on compareTo.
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

import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class Time
        implements Type.Comparable<Time, PrimitiveWrapper.String>,
        Schedulable<Time, Period.Type> {

    public static cynelia.com.occasio.io.types.Creator.Data<Time> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Time>() {

        @Override
        public Time with(JavaScriptValue javaScriptValue) {
            final Map<String, JavaScriptValue> properties = javaScriptValue.asMap();

            // Missing properties default to 0, so an empty object gives 00:00:00; this path does
            // no range check.
            final int hours = JavaScriptUtils.getProperty(properties, "hours", 0, jsValue -> jsValue.asNumber().intValue());
            final int minutes = JavaScriptUtils.getProperty(properties, "minutes", 0, jsValue -> jsValue.asNumber().intValue());
            final int seconds = JavaScriptUtils.getProperty(properties, "seconds", 0, jsValue -> jsValue.asNumber().intValue());

            return new Time(hours, minutes, seconds);
        }

        @Override
        public Time withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType, CorruptPrimitive {
            if(primitiveWrapper instanceof PrimitiveWrapper.String) {
                // "12:05:30" splits into three parts; "12:05" or "12:05:30:00" fails the length
                // check and ends in CorruptPrimitive.
                final String[] names = ((PrimitiveWrapper.String) primitiveWrapper).getPrimitive().split(":");
                if(names.length == 3) {
                    final int hours;
                    final int minutes;
                    final int seconds;
                    try {
                        hours = Integer.parseInt(names[0]);
                        minutes = Integer.parseInt(names[1]);
                        seconds = Integer.parseInt(names[2]);
                    }
                    catch (NumberFormatException e) {
                        throw new CorruptPrimitive();
                    }

                    // Only values inside a day pass; "24:00:00" or "10:60:00" parse as numbers but
                    // are rejected here.
                    final boolean isHourCorrect = hours >= 0 && hours <= 23;
                    final boolean isMinCorrect = minutes >= 0 && minutes <= 59;
                    final boolean isSecCorrect = seconds >= 0 && seconds <= 59;

                    if(isHourCorrect && isMinCorrect && isSecCorrect) {
                        return new Time(hours, minutes, seconds);
                    }
                }

                throw new CorruptPrimitive();
            }

            throw new IncorrectPrimitiveType();
        }

        @Override
        public Time createFromParcel(Parcel source) {
            // Reads hours, minutes and seconds in the order writeToParcel writes them.
            final int hours = source.readInt();
            final int minutes = source.readInt();
            final int seconds = source.readInt();
            return new Time(hours, minutes, seconds);
        }

        @Override
        public Time[] newArray(int size) {
            return new Time[size];
        }
    };


    private final int hours;
    private final int minutes;
    private final int seconds;

    public int getHours() {
        return this.hours;
    }

    public int getMinutes() {
        return this.minutes;
    }

    public int getSeconds() {
        return this.seconds;
    }

    @Override
    public boolean isEqualTo(Time arg) {
        // A null argument gives false here; the other comparison methods pass arg to compareTo,
        // which reads its fields directly.
        return arg != null && this.compareTo(arg) == 0;
    }

    @Override
    public boolean isGreaterThan(Time arg) {
        return this.compareTo(arg) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(Time arg) {
        return this.compareTo(arg) >= 0;
    }

    @Override
    public boolean isLessThan(Time arg) {
        return this.compareTo(arg) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(Time arg) {
        return this.compareTo(arg) <= 0;
    }

    @Override
    public Time addPeriod(Period<Period.Type> period) {
        // The calendar comes from DateTimeType.CalendarHolder and is turned into a new Time
        // straight away, so only its hour, minute and second fields matter for the result.
        final GregorianCalendar gregorianCalendar = this.applyPeriod(
                DateTimeType.CalendarHolder.getInstance().getCalendar(),
                period
        );

        return new Time(gregorianCalendar);
    }

    public GregorianCalendar applyPeriod(GregorianCalendar gregorianCalendar, Period<Period.Type> period) {
        int hours = this.hours;
        int minutes = this.minutes;
        int seconds = this.seconds;

        if(period != null) {
            // Each unit the period lists adds its value once; any other unit the period lists is
            // ignored by the switch.
            for(Period.Type type : period.getPeriodUnits()) {
                switch (type) {
                    case Hour:
                        hours += period.getUnitValue(Period.Type.Hour);
                        break;
                    case Minute:
                        minutes += period.getUnitValue(Period.Type.Minute);
                        break;
                    case Second:
                        seconds += period.getUnitValue(Period.Type.Second);
                        break;
                }
            }
        }

        // The sums may leave the day's range; with a lenient calendar, 23:30:00 plus one hour sets
        // HOUR_OF_DAY to 24 and reads back as 00:30:00.
        gregorianCalendar.set(Calendar.HOUR_OF_DAY, hours);
        gregorianCalendar.set(Calendar.MINUTE, minutes);
        gregorianCalendar.set(Calendar.SECOND, seconds);
        return gregorianCalendar;
    }

    @Override
    public Time withUnitValue(Period.Type unit, int value) {
        final GregorianCalendar gregorianCalendar = new GregorianCalendar();
        // Leniency lets an out-of-range value roll over, so 10:00:00 with the minute set to 75
        // becomes 11:15:00.
        gregorianCalendar.setLenient(true);
        return new Time(this.applyUnitValue(gregorianCalendar, unit, value));
    }

    /**
     * Replaces one field rather than adding to it; a null unit leaves all three fields as they
     * are.
     */
    public GregorianCalendar applyUnitValue(GregorianCalendar gregorianCalendar, Period.Type unit, int value) {
        int hours = this.hours;
        int minutes = this.minutes;
        int seconds = this.seconds;

        if(unit != null) {
            switch (unit) {
                case Hour:
                    hours = value;
                    break;
                case Minute:
                    minutes = value;
                    break;
                case Second:
                    seconds = value;
                    break;
            }
        }

        gregorianCalendar.set(Calendar.HOUR_OF_DAY, hours);
        gregorianCalendar.set(Calendar.MINUTE, minutes);
        gregorianCalendar.set(Calendar.SECOND, seconds);
        return gregorianCalendar;
    }

    /**
     * Steps from this time in whole periods towards {@code timeToAlignTo}
     * and returns the last step that does not reach it.
     *
     * The number of steps is taken from the whole length of the period in
     * seconds. If the steps land exactly
     * on {@code timeToAlignTo}, one period is taken back.
     *
     * @param period the period to step by
     * @param timeToAlignTo the time to step towards
     * @return {@code timeToAlignTo} if it equals this time, otherwise the aligned time
     */
    @Override
    public Time alignToPeriod(Period<Period.Type> period, Time timeToAlignTo) {
        if(this.isEqualTo(timeToAlignTo)) {
            return timeToAlignTo;
        }

        int amountOfHours = 0;
        int amountOfMinutes = 0;
        int amountOfSeconds = 0;

        if(period != null) {
            // Sums the period per unit the same way applyPeriod does, giving the size of one step.
            for(Period.Type type : period.getPeriodUnits()) {
                switch (type) {
                    case Hour:
                        amountOfHours += period.getUnitValue(Period.Type.Hour);
                        break;
                    case Minute:
                        amountOfMinutes += period.getUnitValue(Period.Type.Minute);
                        break;
                    case Second:
                        amountOfSeconds += period.getUnitValue(Period.Type.Second);
                        break;
                }
            }
        }

        final long periodSteps;
        // LocalTime.of throws DateTimeException if a field is out of range, for example a Time
        // built directly with hours 25.
        final LocalTime initialTime = LocalTime.of(this.getHours(), this.getMinutes(), this.getSeconds());
        final LocalTime timeToAlign = LocalTime.of(timeToAlignTo.getHours(), timeToAlignTo.getMinutes(), timeToAlignTo.getSeconds());

        long initialPeriods = 0L;
        // The step count comes from the whole period length in seconds. A target earlier than this time
        // gives a negative count, because integer division truncates toward zero. A null or
        // all-zero period leaves the count at 0, so this time is returned.
        final long periodLengthInSeconds = amountOfHours * 3600L + amountOfMinutes * 60L + amountOfSeconds;
        if(periodLengthInSeconds > 0) {
            initialPeriods += ChronoUnit.SECONDS.between(initialTime, timeToAlign) / periodLengthInSeconds;
        }
        periodSteps = initialPeriods;

        // For this 08:00:00, target 09:10:00 and a 20-minute period, 4200 seconds / 1200 gives 3
        // steps and 09:00:00; with target 09:00:00 the 3 steps land on it exactly, so the step
        // below takes it back to 08:40:00.
        LocalTime newTime = initialTime.plusHours(periodSteps * amountOfHours)
                .plusMinutes(periodSteps * amountOfMinutes)
                .plusSeconds(periodSteps * amountOfSeconds);

        // LocalTime arithmetic wraps at midnight, so stepping back from 00:10:00 by 20 minutes
        // gives 23:50:00.
        if(newTime.equals(timeToAlign)) {
            newTime = newTime.minusHours(amountOfHours)
                    .minusMinutes(amountOfMinutes)
                    .minusSeconds(amountOfSeconds);
        }

        return new Time(newTime.getHour(), newTime.getMinute(), newTime.getSecond());
    }

    /**
     * Fields are stored as given, with no range check.
     */
    public Time(int hours, int minutes, int seconds) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    public Time(GregorianCalendar gregorianCalendar) {
        // Reads back the calendar's normalized time fields; the calendar's date is discarded.
        this.hours = gregorianCalendar.get(Calendar.HOUR_OF_DAY);
        this.minutes = gregorianCalendar.get(Calendar.MINUTE);
        this.seconds = gregorianCalendar.get(Calendar.SECOND);
    }

    @Override
    public int describeContents() {
        return HashUtils.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hours);
        dest.writeInt(this.minutes);
        dest.writeInt(this.seconds);
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        HashMap<String, JavaScriptValue> properties = new HashMap<>();
        properties.put("hours", JavaScriptValueFactory.create(this.hours));
        properties.put("minutes", JavaScriptValueFactory.create(this.minutes));
        properties.put("seconds", JavaScriptValueFactory.create(this.seconds));
        return JavaScriptEnvironment.getInstance().createValue("Time", properties);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Time && this.isEqualTo((Time) obj);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields compareTo uses, so times that are equal always hash
        // alike.
        return (this.hours * 31 + this.minutes) * 31 + this.seconds;
    }

    @Override
    public int compareTo(Time o) {
        // Returns only -1, 0 or 1; for 10:05:00 against 09:59:59 the hour test below already gives
        // 1.
        if(this.hours == o.hours && this.minutes == o.minutes && this.seconds == o.seconds) {
            return 0;
        }

        if(this.hours > o.hours) {
            return 1;
        }

        if(this.hours == o.hours && this.minutes > o.minutes) {
            return 1;
        }

        if(this.hours == o.hours && this.minutes == o.minutes && this.seconds > o.seconds) {
            return 1;
        }

        return -1;
    }

    @Override
    public int getUnitValue(Period.Type type) {
        // Any unit other than hour, minute or second gives 0.
        switch (type) {
            case Hour:
                return this.hours;
            case Minute:
                return this.minutes;
            case Second:
                return this.seconds;
        }

        return 0;
    }

    public Date toDate() {
        // The date and the milliseconds come from the current moment, since only the three time
        // fields are overwritten.
        final GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.set(Calendar.HOUR_OF_DAY, this.hours);
        gregorianCalendar.set(Calendar.MINUTE, this.minutes);
        gregorianCalendar.set(Calendar.SECOND, this.seconds);
        return gregorianCalendar.getTime();
    }

    public String toTimeString() {
        // Pads each field to two digits, so 9:05:00 becomes "09:05:00", the form withPrimitive
        // parses back.
        return String.format("%1$02d:%2$02d:%3$02d", this.hours, this.minutes, this.seconds);
    }

    @Override
    public String toString() {
        return "Time= h=" + this.hours + " m=" + this.minutes + " s=" + this.seconds;
    }

    @Override
    public Collection<Period.Type> getPeriodUnits() {
        // Lists units in the order hour, minute, second.
        return Arrays.asList(Period.Type.Hour, Period.Type.Minute, Period.Type.Second);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.toTimeString());
    }
}
