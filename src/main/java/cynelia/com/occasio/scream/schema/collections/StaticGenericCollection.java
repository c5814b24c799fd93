/*
 * A read-only snapshot of values of any type, built from a list, an array or a single value, and
 * compared, hashed and printed by its values. It is parcelled as a size followed by each value as
 * a Parcelable, and CREATOR reads them back in the same order.
 */
package cynelia.com.occasio.scream.schema.collections;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An ad-hoc collection of values of any type, e.g. error flags or values loaded from a script
 * array. Its values are parcelled one by one.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class StaticGenericCollection<T extends Type.Any> implements StaticCollection {
    private final List<T> mValues;

    public StaticGenericCollection(List<T> values) {
        // Copying before wrapping keeps later changes to the caller's list out. A null list
        // becomes empty.
        this.mValues = values == null ? Collections.<T>emptyList() : Collections.unmodifiableList(new ArrayList<>(values));
    }

    public StaticGenericCollection(T[] values) {
        // The elements are copied, so later changes to the array do not show.
        this(Arrays.asList(values));
    }

    public StaticGenericCollection(T value) {
        // A single value, even null, gives a one-element list.
        this(Collections.singletonList(value));
    }

    @Override
    public List<T> getValues() {
        return mValues;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only to this class with equal values in the same order.
        return obj instanceof StaticGenericCollection && mValues.equals(((StaticGenericCollection) obj).mValues);
    }

    @Override
    public int hashCode() {
        return mValues.hashCode();
    }

    @Override
    public String toString() {
        // Prints as the value list, for example "[a, b]".
        return mValues.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the size first so createFromParcel knows how many values to read.
        dest.writeInt(mValues.size());
        for (T value : mValues) {
            dest.writeParcelable(value, flags);
        }
    }

    public static final Parcelable.Creator<StaticGenericCollection> CREATOR = new Parcelable.Creator<StaticGenericCollection>() {
        @Override
        public StaticGenericCollection createFromParcel(Parcel source) {
            int size = source.readInt();
            List<Type.Any> values = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                values.add(source.readParcelable(StaticGenericCollection.class.getClassLoader()));
            }
            return new StaticGenericCollection(values);
        }

        @Override
        public StaticGenericCollection[] newArray(int size) {
            return new StaticGenericCollection[size];
        }
    };
}
