/*
 * Numeric time span built on BaseNumber, created from a JavaScript number, a number primitive, or
 * a parcel. The parcel form and every arithmetic result go through doubleValue, so an interval
 * made from an integer comes back holding a double after any of these steps. Equality is delegated
 * to isEqualTo and hashing works on the value narrowed to float.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.utils.DisplayUtils;

public class TimeInterval extends BaseNumber<TimeInterval, java.lang.Number> {

    public static cynelia.com.occasio.io.types.Creator.Data<TimeInterval> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<TimeInterval>() {

        @Override
        public TimeInterval with(JavaScriptValue javaScriptValue) {
            final java.lang.Number primitive = javaScriptValue.asNumber();
            return new TimeInterval(primitive);
        }

        @Override
        public TimeInterval withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType {
            // Only number wrappers are accepted; a string such as "60" throws
            // IncorrectPrimitiveType.
            if(primitiveWrapper instanceof PrimitiveWrapper.Number) {
                final PrimitiveWrapper.Number number = (PrimitiveWrapper.Number) primitiveWrapper;
                return new TimeInterval(number.getPrimitive());
            }

            throw new IncorrectPrimitiveType();
        }

        @Override
        public TimeInterval createFromParcel(Parcel source) {
            // Reads the double written by writeToParcel, so the original Number type is not kept
            // across a parcel.
            return new TimeInterval(source.readDouble());
        }

        @Override
        public TimeInterval[] newArray(int size) {
            return new TimeInterval[size];
        }
    };

    public TimeInterval(java.lang.Number primitive) {
        super(primitive);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.doubleValue());
    }

    @Override
    public TimeInterval divide(Number arg) {
        // Follows double rules on a zero divisor: 5 / 0 gives Infinity and 0 / 0 gives NaN,
        // without an exception.
        return new TimeInterval(this.doubleValue() / arg.doubleValue());
    }

    @Override
    public TimeInterval mod(Number arg) {
        return new TimeInterval(DisplayUtils.mod(this.doubleValue(), arg.doubleValue()));
    }

    @Override
    public TimeInterval multiply(Number arg) {
        return new TimeInterval(this.doubleValue() * arg.doubleValue());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TimeInterval && this.isEqualTo((TimeInterval) obj);
    }

    @Override
    public int hashCode() {
        // Hashes the value narrowed to float, so doubles that round to the same float share a
        // hash.
        return Float.hashCode(this.floatValue());
    }
}
