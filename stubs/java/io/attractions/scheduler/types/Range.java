/*
 * Pairs a start and an end value; equals and hashCode compare both ends, and CREATOR reads each
 * end back through Range's own class loader.
 */
package io.attractions.scheduler.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Stand-in for the scheduler library's range (the library is not served): a start and an end of
 * the same kind. Parcelled with the values' own classes.
 */
public class Range<T extends Schedulable<T, U>, U> implements Parcelable {
    private final T start;
    private final T end;

    public Range(T start, T end) {
        this.start = start;
        this.end = end;
    }

    public T getStart() {
        return start;
    }

    public T getEnd() {
        return end;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Range)) {
            return false;
        }
        final Range<?, ?> other = (Range<?, ?>) o;
        return Objects.equals(start, other.start) && Objects.equals(end, other.end);
    }

    @Override
    public int hashCode() {
        return Objects.hash(start, end);
    }

    @Override
    public String toString() {
        return "Range(" + start + " - " + end + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable((Parcelable) start, flags);
        dest.writeParcelable((Parcelable) end, flags);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final Creator<Range> CREATOR = new Creator<Range>() {
        @Override
        public Range createFromParcel(Parcel source) {
            final ClassLoader loader = Range.class.getClassLoader();
            final Schedulable start = (Schedulable) source.readParcelable(loader);
            final Schedulable end = (Schedulable) source.readParcelable(loader);
            return new Range(start, end);
        }

        @Override
        public Range[] newArray(int size) {
            return new Range[size];
        }
    };
}
