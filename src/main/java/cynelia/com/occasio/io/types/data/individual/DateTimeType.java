/*
 * Pairs a date with a time of day to form one point in time that can be compared, shifted by
 * periods, parcelled, turned into a JavaScript "DateTime" object and written as a "date time"
 * string. Arithmetic runs through one shared lenient GregorianCalendar: the time part and then the
 * date part work on it, and the resulting fields are read back into a new date and time. Every
 * ordering test reduces to compareTo, which orders by date and then by time.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.CastUtils;
import cynelia.com.occasio.io.types.HashUtils;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import common.parcel.util.ParcelHelper;

import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Schedulable;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class DateTimeType implements Type.Comparable<DateTimeType, PrimitiveWrapper.String>, Comparable<DateTimeType>, Schedulable<DateTimeType, Period.Type> {

    public final DateType date;
    public final Time time;

    public static cynelia.com.occasio.io.types.Creator.Data<DateTimeType> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<DateTimeType>() {

        // Reads the date first and then the time, the same order writeToParcel writes them.
        @Override public DateTimeType createFromParcel(Parcel parcel) {
            return new DateTimeType(
                    ParcelHelper.readParcelable(parcel, DateType.class),
                    ParcelHelper.readParcelable(parcel, Time.class)
            );
        }

        @Override public DateTimeType[] newArray(int i) {
            return new DateTimeType[i];
        }

        // Expects an object with "date" and "time" members, the keys createJavaScriptValue writes,
        // and hands each member to its own creator.
        @Override public DateTimeType with(JavaScriptValue variableType) {
            Map<String, JavaScriptValue> jsMap = variableType.asMap();

            return new DateTimeType(
                    DateType.CREATOR.with(JavaScriptUtils.getJSValue(jsMap, "date")),
                    Time.CREATOR.with(JavaScriptUtils.getJSValue(jsMap, "time"))
            );
        }

        @Override public DateTimeType withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType, CorruptPrimitive {
            if (!(primitiveWrapper instanceof PrimitiveWrapper.String))
                throw new IncorrectPrimitiveType();

            // Splits on a single space, the separator toDisplayString puts between the date and
            // time strings. No space, or more than one, gives a part count other than two and so
            // CorruptPrimitive. Errors from parsing either half propagate from the part creators.
            String[] parts = ((PrimitiveWrapper.String)primitiveWrapper).getPrimitive().split(" ");
            if (parts.length != 2)
                throw new CorruptPrimitive();

            return new DateTimeType(
                    DateType.CREATOR.withPrimitive(new PrimitiveWrapper.String(parts[0])),
                    Time.CREATOR.withPrimitive(new PrimitiveWrapper.String(parts[1]))
            );
        }

        @Override public DateTimeType cast(Type.Any variable, VariableScope scope, IUpdatables updateNotifier) {
            return CastUtils.passThrough(this, variable, scope, updateNotifier);
        }

    };

    public DateTimeType(DateType dateType, Time time) {
        this.date = dateType;
        this.time = time;
    }

    @Override
    public DateTimeType addPeriod(Period<Period.Type> period) {
        // Each part receives the shared calendar and returns the calendar the next step works on.
        // The result is copied into new DateType and Time objects before returning, because the
        // next call reuses the same calendar.
        GregorianCalendar c = CalendarHolder
                .getInstance()
                .getCalendar();
        
        c = time.applyPeriod(c, period);
        c = date.applyPeriod(c, period);
        
        // Calendar.MONTH counts from 0 for January and is passed to DateType unchanged. Because
        // the calendar is lenient, any overflow from the period, such as minutes past 59, has
        // already rolled into the larger fields by the time they are read.
        return new DateTimeType(
                new DateType(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)),
                new Time(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND))
        );
    }

    @Override
    public DateTimeType withUnitValue(Period.Type unit, int value) {
        GregorianCalendar c = CalendarHolder
                .getInstance()
                .getCalendar();

        // Follows the same sequence as addPeriod, except that each part applies the given unit and
        // value instead of a period.
        c = time.applyUnitValue(c, unit, value);
        c = date.applyUnitValue(c, unit, value);

        return new DateTimeType(
                new DateType(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)),
                new Time(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND))
        );
    }

    @Override
    public DateTimeType alignToPeriod(Period<Period.Type> period, DateTimeType value) {
        // Date and time are aligned separately, each against the matching part of value.
        return new DateTimeType(
                date.alignToPeriod(period, value.date),
                time.alignToPeriod(period, value.time)
        );
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        HashMap<String, JavaScriptValue> map = new HashMap<>();
        map.put("time", time.createJavaScriptValue());
        map.put("date", date.createJavaScriptValue());
        return JavaScriptEnvironment.getInstance().createValue("DateTime", map);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DateTimeType && this.isEqualTo((DateTimeType)o);
    }

    @Override
    public int hashCode() {
        return this.date.hashCode() * 31 + this.time.hashCode();
    }

    @Override
    public boolean isLessThan(DateTimeType type) {
        return this.compareTo(type) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(DateTimeType type) {
        return this.compareTo(type) <= 0;
    }

    @Override
    public boolean isEqualTo(DateTimeType type) {
        // Only this test checks for null; the other comparisons call compareTo, which reads
        // type.date directly.
        return (type != null && this.compareTo(type) == 0);
    }

    @Override
    public boolean isGreaterThan(DateTimeType type) {
        return this.compareTo(type) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(DateTimeType type) {
        return this.compareTo(type) >= 0;
    }

    public DateTimeType(GregorianCalendar calendar) {
        this.date = new DateType(calendar);
        this.time = new Time(calendar);
    }

    @Override
    public int compareTo(DateTimeType type) {
        // The dates decide first, and the times are consulted only when the dates are equal, so
        // 9:00 on an earlier day is less than 8:00 on a later one.
        if (this.date.isLessThan(type.date)) return -1;
        if (this.date.isGreaterThan(type.date)) return 1;
        if (this.date.isEqualTo(type.date)) {
            if (this.time.isLessThan(type.time)) return -1;
            if (this.time.isGreaterThan(type.time)) return 1;
            if (this.time.isEqualTo(type.time)) return 0;
        }
        return 0;
    }

    @Override
    public int getUnitValue(Period.Type type) {
        // Units that the date part lists are answered by the date; any other unit goes to the time
        // part.
        if (date.getPeriodUnits().contains(type))
            return date.getUnitValue(type);

        return time.getUnitValue(type);
    }

    public GregorianCalendar toCalendar() {
        GregorianCalendar calendar = new GregorianCalendar();
        // The month goes to Calendar.set exactly as getMonth returns it, and Calendar reads it as
        // counting from 0.
        calendar.set(this.date.getYear(), this.date.getMonth(), this.date.getDay(), this.time.getHours(), this.time.getMinutes(), this.time.getSeconds());
        return calendar;
    }

    public String toDisplayString() {
        // withPrimitive splits on this single space, so the primitive parses back only while
        // neither part's string contains a space.
        return this.date.toDateString() + " " + time.toTimeString();
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.toDisplayString());
    }

    @Override public int describeContents() {
        return HashUtils.hashOf(this);
    }

    @Override public Collection<Period.Type> getPeriodUnits() {
        return Arrays.asList(Period.Type.values());
    }

    @Override public String toString() {
        return "DateTimeType(" + this.date + "," + this.time + ")";
    }

    @Override public void writeToParcel(Parcel parcel, int i) {
        // Writes the date and then the time; createFromParcel reads them in this order.
        ParcelHelper.writeParcelable(parcel, i, this.date);
        ParcelHelper.writeParcelable(parcel, i, this.time);
    }

    // Shared lenient calendar used as scratch space for date arithmetic.
    public static class CalendarHolder {

        private final GregorianCalendar calendar;

        private static CalendarHolder instance;

        /**
         * The holder is created on first use; every later caller gets the same holder and so the
         * same calendar.
         */
        public static CalendarHolder getInstance() {
            if (instance == null) {
                instance = new CalendarHolder();
            }
            return instance;
        }

        private CalendarHolder() {
            this.calendar = new GregorianCalendar();
            this.calendar.setLenient(true);
        }

        public GregorianCalendar getCalendar() {
            return this.calendar;
        }

    }

}
