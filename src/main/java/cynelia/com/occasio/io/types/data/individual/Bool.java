/*
 * Wraps a boolean as a comparable value of the type system, with false ordered below true. It
 * converts to and from a Boolean primitive wrapper and a script-side boolean, and stores itself in
 * a Parcel as a single byte.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.HashUtils;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public class Bool
    implements
    Type.Comparable<Bool, PrimitiveWrapper.Boolean>
{
    public Bool(boolean value)
    {
        this.value = value;
    }

    private final boolean value;

    public boolean getValue()
    {
        return this.value;
    }

    @Override
    public boolean isEqualTo(Bool value)
    {
        return value != null && this.value == value.value;
    }

    @Override
    public boolean isGreaterThan(Bool value)
    {
        // Boolean.compare returns 1 only for true against false; the ordering methods need a
        // non-null argument.
        return Boolean.compare(this.value, value.value) == 1;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(Bool value)
    {
        return Boolean.compare(this.value, value.value) != -1;
    }

    @Override
    public final boolean isLessThan(Bool value)
    {
        // Derived from the other two comparisons, so for example false is less than true, and true
        // is not less than true.
        return !this.isGreaterThanOrEqualTo(value);
    }

    @Override
    public final boolean isLessThanOrEqualTo(Bool value)
    {
        return !this.isGreaterThan(value);
    }

    @Override
    public final PrimitiveWrapper.Boolean getPrimitiveWrapper()
    {
        return new PrimitiveWrapper.Boolean(this.value);
    }

    @Override
    public int describeContents()
    {
        return HashUtils.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // true is stored as 1 and false as 0; createFromParcel reads any non-zero byte back as
        // true.
        dest.writeByte((byte) (this.getValue() ? 1 : 0));
    }

    @Override
    public String toString()
    {
        return Boolean.toString(this.value);
    }

    @Override
    public JavaScriptValue createJavaScriptValue()
    {
        return JavaScriptValueFactory.create(this.value);
    }

    @Override
    public boolean equals(Object value)
    {
        return value instanceof Bool && this.isEqualTo((Bool) value);
    }

    @Override
    public int hashCode()
    {
        // Matches equals, which compares only the wrapped boolean.
        return Boolean.hashCode(this.value);
    }

    public static cynelia.com.occasio.io.types.Creator.Data<Bool> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Bool>()
    {
        @Override
        public Bool[] newArray(int size)
        {
            return new Bool[size];
        }

        @Override
        public Bool createFromParcel(Parcel source)
        {
            return new Bool(source.readByte() != 0);
        }

        @Override
        public Bool withPrimitive(PrimitiveWrapper value)
        {
            try
            {
                // Only a Boolean wrapper is accepted; a String or Number wrapper, for example,
                // raises IncorrectPrimitiveType.
                if (!(value instanceof PrimitiveWrapper.Boolean))
                {
                    throw new IncorrectPrimitiveType();
                }

                return new Bool(((PrimitiveWrapper.Boolean) value).getPrimitive());
            }
            catch (Throwable thrown)
            {
                // Rethrows the caught exception as it is, without wrapping or declaring it.
                throw this.sneakyThrow(thrown);
            }
        }

        @Override
        public Bool with(JavaScriptValue value)
        {
            final Boolean booleanValue = value.asBoolean();

            // When asBoolean gives null the result is false rather than an error, unlike
            // withPrimitive, which rejects a wrapper of the wrong kind.
            return booleanValue != null ? new Bool(booleanValue) : new Bool(false);
        }

        // Rethrows checked exceptions without declaring them
        @SuppressWarnings("unchecked")
        private <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E
        {
            throw (E) thrown;
        }
    };
}
