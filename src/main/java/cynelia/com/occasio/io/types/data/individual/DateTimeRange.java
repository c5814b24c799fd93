/*
 * Wraps a range of DateTimeType values so it can act as a comparable data type: it parcels the
 * range, renders it as a string primitive and compares it against other ranges. Equality and
 * hashing defer to the wrapped range, while each ordering method looks at only one endpoint.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.HashUtils;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;

import common.parcel.util.ParcelHelper;

import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Range;

public class DateTimeRange implements Type.Comparable<DateTimeRange, PrimitiveWrapper.String> {

    /**
     * This creator only reads from a Parcel; the range comes back through ParcelHelper as the same
     * Range class that writeToParcel stores.
     */
    public static Parcelable.Creator<DateTimeRange> CREATOR = new Parcelable.Creator<DateTimeRange>() {

        @Override public DateTimeRange createFromParcel(Parcel parcel) {
            return new DateTimeRange(
                    ParcelHelper.readParcelable(parcel, Range.class)
            );
        }

        @Override public DateTimeRange[] newArray(int i) {
            return new DateTimeRange[i];
        }

    };

    private final Range<DateTimeType, Period.Type> range;

    public DateTimeRange(Range<DateTimeType, Period.Type> range) {
        this.range = range;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return null;
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // Joins the two endpoint display strings with "-". Each endpoint string is itself a date
        // and a time separated by a space.
        return new PrimitiveWrapper.String(
                range.getStart().toDisplayString() +
                "-" +
                range.getEnd().toDisplayString()
        );
    }

    @Override public int describeContents() {
        return HashUtils.hashOf(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DateTimeRange && this.isEqualTo((DateTimeRange)o);
    }

    @Override
    public int hashCode() {
        return this.range.hashCode();
    }

    public Range<DateTimeType, Period.Type> getRange() {
        return this.range;
    }

    @Override
    public boolean isEqualTo(DateTimeRange type) {
        return (type != null && this.range.equals(type.range));
    }

    @Override
    public boolean isLessThan(DateTimeRange type) {
        // The less-than tests compare start points only, so two ranges with the same start are
        // never less than each other, whatever their ends. The type argument must not be null.
        return this.range.getStart().isLessThan(type.range.getStart());
    }

    @Override
    public boolean isLessThanOrEqualTo(DateTimeRange type) {
        return this.range.getStart().isLessThanOrEqualTo(type.range.getStart());
    }

    @Override
    public boolean isGreaterThan(DateTimeRange type) {
        // The greater-than tests compare end points only and ignore starts.
        return this.range.getEnd().isGreaterThan(type.range.getEnd());
    }

    @Override
    public boolean isGreaterThanOrEqualTo(DateTimeRange type) {
        return this.range.getEnd().isGreaterThanOrEqualTo(type.range.getEnd());
    }

    @Override public void writeToParcel(Parcel parcel, int i) {
        ParcelHelper.writeParcelable(parcel, i, this.range);
    }

}
