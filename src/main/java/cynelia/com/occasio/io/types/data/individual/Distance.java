/*
 * Wraps a length in metres as a number data type. It is built from a script number, a numeric
 * primitive or a parcel, and it is written back to a parcel as one double. Arithmetic with the
 * Number data type returns a new Distance each time, and equality goes through the inherited
 * isEqualTo.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.utils.DisplayUtils;

/**
 * The "Distance" data type, in metres. Dividing a distance by a speed in metres per second gives
 * the seconds it takes.
 */
public class Distance extends BaseNumber<Distance, java.lang.Number> {

    /**
     * Only numbers are accepted. When asNumber yields null the result is null rather than an
     * exception, and any primitive wrapper other than a number throws IncorrectPrimitiveType.
     */
    public static cynelia.com.occasio.io.types.Creator.Data<Distance> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Distance>() {

        @Override
        public Distance with(JavaScriptValue javaScriptValue) {
            final java.lang.Number metres = javaScriptValue.asNumber();
            return metres != null ? new Distance(metres.doubleValue()) : null;
        }

        @Override
        public Distance withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType {
            if(primitiveWrapper instanceof PrimitiveWrapper.Number) {
                return new Distance(((PrimitiveWrapper.Number) primitiveWrapper).getPrimitive().doubleValue());
            }
            throw new IncorrectPrimitiveType();
        }

        @Override
        public Distance createFromParcel(Parcel source) {
            // Reads the one double that writeToParcel writes, so the two must stay in step.
            return new Distance(source.readDouble());
        }

        @Override
        public Distance[] newArray(int size) {
            return new Distance[size];
        }
    };

    public Distance(double metres) {
        super(metres);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.doubleValue());
    }

    @Override
    public Distance multiply(Number arg) {
        return new Distance(this.doubleValue() * arg.doubleValue());
    }

    /**
     * The argument is this package's Number data type, not java.lang.Number. Dividing by zero
     * follows double rules, giving Infinity, or NaN for 0 / 0.
     */
    @Override
    public Distance divide(Number arg) {
        return new Distance(this.doubleValue() / arg.doubleValue());
    }

    @Override
    public Distance mod(Number arg) {
        return new Distance(DisplayUtils.mod(this.doubleValue(), arg.doubleValue()));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Distance && this.isEqualTo((Distance) obj);
    }

    @Override
    public int hashCode() {
        // Hashes the float form, so the double is narrowed first; distances that differ only past
        // float precision share a hash.
        return Float.hashCode(this.floatValue());
    }
}
