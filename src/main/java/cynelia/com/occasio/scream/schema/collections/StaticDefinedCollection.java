/*
 * Holds a read-only copy of a value list, made once in the constructor, and serves it as a static
 * collection. constructor() gives the caster that turns another collection into one by taking its
 * staticValues snapshot. Parcelling writes the size followed by each value as a Parcelable, and
 * CREATOR reads them back in the same order with this class's loader.
 */
package cynelia.com.occasio.scream.schema.collections;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The value of a collection property whose elements have one declared type, taken as a snapshot of
 * whatever collection the property's node gives.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class StaticDefinedCollection<T extends Type.Any> implements StaticCollection {
    private final List<T> values;

    public StaticDefinedCollection(List<T> values) {
        // Copying before wrapping means later changes to the caller's list do not show and callers
        // cannot change the values. A null list becomes empty.
        this.values = values == null ? Collections.<T>emptyList() : Collections.unmodifiableList(new ArrayList<>(values));
    }

    /**
     * Casts a collection value to a snapshot of its values (reading it through the updatables);
     * anything that is not a collection gives null.
     */
    public static <T extends Type.Any> cynelia.com.occasio.io.types.Creator.Castable<StaticDefinedCollection<T>> constructor() {
        return new cynelia.com.occasio.io.types.Creator.Castable<StaticDefinedCollection<T>>() {
            @Override
            public StaticDefinedCollection<T> cast(Type.Any source, VariableScope variableScope, IUpdatables updatables) {
                if (source instanceof StaticDefinedCollection) {
                    // Already a snapshot of this kind, so it is returned as is, with no copy.
                    return (StaticDefinedCollection<T>) source;
                } else if (source instanceof Collection) {
                    // Any other collection, a StaticGenericCollection included, is read through
                    // staticValues with the given updatables, and its values are copied.
                    return new StaticDefinedCollection<>(((Collection) source).staticValues(updatables).getValues());
                }
                return null;
            }
        };
    }

    @Override
    public List<T> getValues() {
        return values;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only to this class with equal values in the same order. A StaticGenericCollection
        // holding the same values is not equal here, though isEqualTo from the interface treats it
        // as equal.
        return obj instanceof StaticDefinedCollection && values.equals(((StaticDefinedCollection) obj).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(values.size());
        for (T value : values) {
            // Each value is written as a Parcelable, so values must be Parcelable. A null is
            // written as null and read back as null.
            dest.writeParcelable(value, flags);
        }
    }

    public static final Parcelable.Creator<StaticDefinedCollection> CREATOR = new Parcelable.Creator<StaticDefinedCollection>() {
        @Override
        public StaticDefinedCollection createFromParcel(Parcel source) {
            // The size comes first, matching the order writeToParcel used.
            int size = source.readInt();
            List<Type.Any> values = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                values.add(source.readParcelable(StaticDefinedCollection.class.getClassLoader()));
            }
            return new StaticDefinedCollection(values);
        }

        @Override
        public StaticDefinedCollection[] newArray(int size) {
            return new StaticDefinedCollection[size];
        }
    };
}
