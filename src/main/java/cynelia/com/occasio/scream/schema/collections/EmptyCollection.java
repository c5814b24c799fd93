/*
 * A static collection with no values: getValues returns an immutable empty list, every instance
 * equals every other with hash 0, and nothing is written to a parcel, so CREATOR just makes a new
 * instance.
 */
package cynelia.com.occasio.scream.schema.collections;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;

import java.util.Collections;
import java.util.List;

/**
 * A collection with no values.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class EmptyCollection<T extends Type.Any> implements StaticCollection {
    public EmptyCollection() {
    }

    @Override
    public List<T> getValues() {
        return Collections.emptyList();
    }

    @Override
    public boolean equals(Object obj) {
        // Having no state, equality goes by type alone, and subclasses match too.
        return obj instanceof EmptyCollection;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<EmptyCollection> CREATOR = new Parcelable.Creator<EmptyCollection>() {
        @Override
        public EmptyCollection createFromParcel(Parcel source) {
            return new EmptyCollection();
        }

        @Override
        public EmptyCollection[] newArray(int size) {
            return new EmptyCollection[size];
        }
    };
}
