/*
 * Wraps a boxed Java number so it acts both as a Number and as a comparable, multipliable value of
 * the type system. Ordering compares double values, equality compares float values, and script
 * conversion keeps the boxed kind: Integer, Double, Float or Long.
 */
package cynelia.com.occasio.io.types.data.individual;

import cynelia.com.occasio.io.types.HashUtils;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public abstract class BaseNumber<T extends BaseNumber<T, Value>, Value extends java.lang.Number>
    extends java.lang.Number
    implements
    Type.Comparable<T, PrimitiveWrapper.Number>,
    Type.Multipliable<T, PrimitiveWrapper.Number>
{
    protected BaseNumber(Value value)
    {
        this.value = value;
    }

    /**
     * Must be non-null; every accessor and comparison unboxes it directly.
     */
    protected final Value value;

    private int compareWith(T value)
    {
        // Double.compare orders -0.0 below 0.0 and places NaN above every value, including
        // positive infinity, so for example 0.0 is greater than -0.0 here.
        return Double.compare(this.value.doubleValue(), value.doubleValue());
    }

    @Override
    public final double doubleValue()
    {
        return this.value.doubleValue();
    }

    @Override
    public final boolean isEqualTo(T value)
    {
        // Both values are narrowed to float first, so two doubles that round to the same float
        // count as equal.
        return value != null && this.floatValue() == value.floatValue();
    }

    @Override
    public final float floatValue()
    {
        return this.value.floatValue();
    }

    @Override
    public final int intValue()
    {
        return this.value.intValue();
    }

    @Override
    public final boolean isGreaterThan(T value)
    {
        return this.compareWith(value) == 1;
    }

    @Override
    public final boolean isGreaterThanOrEqualTo(T value)
    {
        return this.compareWith(value) != -1;
    }

    @Override
    public final boolean isLessThan(T value)
    {
        // Defined as the negation of greater-or-equal, so the four comparisons stay consistent
        // with one another.
        return !this.isGreaterThanOrEqualTo(value);
    }

    @Override
    public final boolean isLessThanOrEqualTo(T value)
    {
        return !this.isGreaterThan(value);
    }

    @Override
    public final long longValue()
    {
        return this.value.longValue();
    }

    @Override
    public final PrimitiveWrapper.Number getPrimitiveWrapper()
    {
        return new PrimitiveWrapper.Number(this.value);
    }

    @Override
    public JavaScriptValue createJavaScriptValue()
    {
        if (this.value instanceof Integer)
        {
            return JavaScriptValueFactory.create(Integer.valueOf(this.intValue()));
        }
        else if (this.value instanceof Double)
        {
            return JavaScriptValueFactory.create(Double.valueOf(this.doubleValue()));
        }
        else if (this.value instanceof Float)
        {
            return JavaScriptValueFactory.create(Float.valueOf(this.floatValue()));
        }
        else if (this.value instanceof Long)
        {
            return JavaScriptValueFactory.create(Long.valueOf(this.longValue()));
        }

        // Any other boxed kind, such as Short, has no script-side form and yields null.
        return null;
    }

    @Override
    public int describeContents()
    {
        return HashUtils.hashOf(this);
    }

    @Override
    public String toString()
    {
        return String.valueOf(this.value);
    }
}
