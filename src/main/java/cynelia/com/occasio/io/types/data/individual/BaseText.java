/*
 * Wraps a string as a comparable value, ordering texts with String.compareTo and testing equality
 * with TextUtils.equals.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.text.TextUtils;

import cynelia.com.occasio.io.types.HashUtils;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public abstract class BaseText<T extends BaseText<T>>
    implements
    Type.Comparable<T, PrimitiveWrapper.String>
{
    public BaseText(String value)
    {
        this.value = value;
    }

    protected final String value;

    public final String getValue()
    {
        return this.value;
    }

    @Override
    public boolean isEqualTo(T value)
    {
        // Two texts whose values are both null are equal.
        return value != null && TextUtils.equals(this.value, value.value);
    }

    @Override
    public boolean isGreaterThan(T value)
    {
        // The ordering methods need both values non-null; String.compareTo compares UTF-16 code
        // units, so for example "Z" is less than "a".
        return this.value.compareTo(value.value) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(T value)
    {
        return this.value.compareTo(value.value) >= 0;
    }

    @Override
    public boolean isLessThan(T value)
    {
        return this.value.compareTo(value.value) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(T value)
    {
        return this.value.compareTo(value.value) <= 0;
    }

    @Override
    public final PrimitiveWrapper.String getPrimitiveWrapper()
    {
        return new PrimitiveWrapper.String(this.value);
    }

    @Override
    public int describeContents()
    {
        return HashUtils.hashOf(this);
    }

    @Override
    public String toString()
    {
        // Returns null when the wrapped value is null.
        return this.value;
    }

    @Override
    public JavaScriptValue createJavaScriptValue()
    {
        return JavaScriptValueFactory.create(this.value);
    }

    @Override
    public boolean equals(Object value)
    {
        // Any BaseText subclass passes the check, so two texts of different subclasses with the
        // same string are equal.
        return value instanceof BaseText && this.isEqualTo((T) value);
    }

    @Override
    public int hashCode()
    {
        // Matches equals: a null value hashes to 0, and equal strings give equal hashes.
        return this.value == null ? 0 : this.value.hashCode();
    }
}
