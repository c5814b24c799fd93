package cynelia.com.occasio.io.types;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.update_notifications.IUpdatables;

/**
 * Root of the value types; each kind of value is one of the nested interfaces below.
 */
public interface Type {

    /**
     * Self-typed so isEqualTo only ever compares against the same concrete type.
     */
    interface Any<T extends Any<T>> extends Parcelable {
        boolean isEqualTo(T instance);
        JavaScriptValue createJavaScriptValue();
    }

    /**
     * P fixes which wrapper kind this type exposes, e.g. enum types expose PrimitiveWrapper.String.
     */
    interface Data<T extends Data<T,P>, P extends PrimitiveWrapper> extends Any<T> {
        /**
         * @return the underlying value for primitive types
         */

        P getPrimitiveWrapper();
    }

    /**
     * Each of the four comparisons is a separate method, so implementations must keep them mutually
     * consistent.
     */
    interface Comparable<T extends Comparable<T, P>, P extends PrimitiveWrapper> extends Data<T, P> {
        boolean isGreaterThan(T item);
        boolean isGreaterThanOrEqualTo(T item);

        boolean isLessThan(T item);
        boolean isLessThanOrEqualTo(T item);
    }

    /**
     * The operand is always the Number data type, while the result keeps the receiver's type.
     */
    interface Multipliable<T extends Multipliable<T, P>, P extends PrimitiveWrapper> extends Data<T, P> {
        T multiply(Number number);
        T divide(Number number);
        T mod(Number number);
    }

    /**
     * Enum-backed data types; their primitive is the text of the constant.
     */
    interface Enum<T extends Enum<T>> extends Comparable<T, PrimitiveWrapper.String> {
        /**
         * Declaration order of the constant; every implementer is a Java enum, which supplies it.
         */
        int ordinal();

        /**
         * A constant holds no file descriptors.
         */
        @Override
        default int describeContents() {
            return 0;
        }

        @Override
        default boolean isEqualTo(T other) {
            return other != null && this == other;
        }

        // The comparisons follow declaration order; a null operand throws, as Enum.compareTo does.

        @Override
        default boolean isGreaterThan(T other) {
            return ordinal() > other.ordinal();
        }

        @Override
        default boolean isGreaterThanOrEqualTo(T other) {
            return ordinal() >= other.ordinal();
        }

        @Override
        default boolean isLessThan(T other) {
            return ordinal() < other.ordinal();
        }

        @Override
        default boolean isLessThanOrEqualTo(T other) {
            return ordinal() <= other.ordinal();
        }

        /**
         * The script value is the constant's text, as its primitive carries it.
         */
        @Override
        default JavaScriptValue createJavaScriptValue() {
            return JavaScriptValueFactory.create(getPrimitiveWrapper().getPrimitive());
        }

        /**
         * Parcels carry the ordinal, so declaration order matters.
         */
        @Override
        default void writeToParcel(Parcel out, int flags) {
            out.writeInt(ordinal());
        }
    }

    /**
     * Values with named members, looked up by name.
     */
    interface Member<T extends Member<T>> extends Any<T> {
        Any subscript(String name, IUpdatables updatables);
    }
}
