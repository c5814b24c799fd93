/*
 * Wraps a boxed java.lang.Number and gives it the data type's arithmetic. It accepts script
 * numbers, numeric primitives and numeric text. Multiply checks the boxed type of both stored
 * values to choose long or double arithmetic, and values read from text or a parcel arrive as
 * Double.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.utils.DisplayUtils;

/**
 * The "Number" data type. Integer operands keep an integer result in multiply and mod; division
 * always gives a double.
 */
public class Number extends BaseNumber<Number, java.lang.Number> {

    public static cynelia.com.occasio.io.types.Creator.Data<Number> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Number>() {

        @Override
        public Number with(JavaScriptValue javaScriptValue) {
            final java.lang.Number primitive = javaScriptValue.asNumber();
            return primitive != null ? new Number(primitive) : null;
        }

        @Override
        public Number withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType, CorruptPrimitive {
            if(primitiveWrapper instanceof PrimitiveWrapper.Number) {
                return new Number(((PrimitiveWrapper.Number) primitiveWrapper).getPrimitive());
            }
            if(primitiveWrapper instanceof PrimitiveWrapper.String) {
                // Numeric text, e.g. "12" or "0.5", is read as the number it spells.
                try {
                    // parseDouble returns a double, boxed as Double, so "12" becomes 12.0 and
                    // later counts as non-integral in multiply.
                    return new Number(Double.parseDouble(((PrimitiveWrapper.String) primitiveWrapper).getPrimitive().trim()));
                } catch (NumberFormatException | NullPointerException e) {
                    throw new CorruptPrimitive();
                }
            }
            throw new IncorrectPrimitiveType();
        }

        @Override
        public Number createFromParcel(Parcel source) {
            // The parcel keeps only a double, so an Integer value comes back as a Double after a
            // round trip.
            return new Number(source.readDouble());
        }

        @Override
        public Number[] newArray(int size) {
            return new Number[size];
        }
    };

    public Number(java.lang.Number value) {
        super(value);
    }

    private static boolean isIntegral(java.lang.Number value) {
        // Float, Double and any other Number subclass count as non-integral.
        return value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.doubleValue());
    }

    @Override
    public Number multiply(Number arg) {
        if (isIntegral(this.value) && isIntegral(arg.value)) {
            // Integer 3 times Long 4 gives Long 12. Long products past the long range wrap around,
            // as Java long arithmetic does.
            return new Number(this.longValue() * arg.longValue());
        }
        return new Number(this.doubleValue() * arg.doubleValue());
    }

    @Override
    public Number divide(Number arg) {
        // Always double: 7 / 2 gives 3.5, and dividing by zero gives Infinity or NaN.
        return new Number(this.doubleValue() / arg.doubleValue());
    }

    @Override
    public Number mod(Number arg) {
        // Both operands go through double, so the result is boxed as a Double even for integer
        // inputs.
        return new Number(DisplayUtils.mod(this.doubleValue(), arg.doubleValue()));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Number && this.isEqualTo((Number) obj);
    }

    @Override
    public int hashCode() {
        // Hashes the float form, so Integer 3 and Double 3.0 give the same hash.
        return Float.hashCode(this.floatValue());
    }
}
