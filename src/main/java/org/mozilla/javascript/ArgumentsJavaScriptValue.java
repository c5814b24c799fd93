/*
 * Wraps a JavaScript `Arguments` object as a `JavaScriptValue` that always reports itself as an
 * array. The elements are converted only when `asArray` first calls the loader, which reads the
 * `length` property and each indexed entry and wraps each one through `JavaScriptValueFactory`.
 * The other conversions and type checks go to the shared `JavaScriptValueConversions` helpers.
 * Instances outside the package are made through `createInstance`, which checks the type with
 * `instanceOf` first.
 */
package org.mozilla.javascript;

import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueConversions;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.utils.LazyLoader;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

public class ArgumentsJavaScriptValue implements JavaScriptValue
{
    public static ArgumentsJavaScriptValue createInstance(Object object)
    {
        if (!ArgumentsJavaScriptValue.instanceOf(object))
        {
            // An unsuitable object raises an exception here rather than producing null.
            throw new ClassCastException("Error casting class");
        }
        return new ArgumentsJavaScriptValue((Arguments) object);
    }

    public static boolean instanceOf(Object object)
    {
        return object instanceof Arguments;
    }

    private final LazyLoader<JavaScriptValue[]> arrayLazyLoader = new LazyLoader<JavaScriptValue[]>()
    {
        @Override
        protected JavaScriptValue[] getInstanceOf()
        {
            // The `length` property must unbox as an Integer, or the cast throws. Example: with
            // length 2, entries 0 and 1 are fetched by Integer key and wrapped into a two-element
            // array.
            int length = (Integer) ArgumentsJavaScriptValue.this.value.get("length");
            JavaScriptValue[] array = new JavaScriptValue[length];
            for (int i = 0; i < length; i++)
            {
                array[i] = JavaScriptValueFactory.create(ArgumentsJavaScriptValue.this.value.get(Integer.valueOf(i)));
            }
            return array;
        }
    };

    private final Arguments value;

    ArgumentsJavaScriptValue(Arguments value)
    {
        this.value = value;
    }

    @Override
    public JavaScriptValue[] asArray()
    {
        return this.arrayLazyLoader.get();
    }

    @Override
    public Boolean asBoolean()
    {
        return JavaScriptValueConversions.convertToBoolean(this);
    }

    @Override
    public Date asDate()
    {
        return JavaScriptValueConversions.convertToDate(this);
    }

    @Override
    public JavaScriptFunction asFunction()
    {
        return JavaScriptValueConversions.convertToFunction(this);
    }

    @Override
    public Map asMap()
    {
        return JavaScriptValueConversions.convertToMap(this);
    }

    @Override
    public Number asNumber()
    {
        return JavaScriptValueConversions.convertToNumber(this);
    }

    @Override
    public String asString()
    {
        return JavaScriptValueConversions.convertToString(this);
    }

    @Override
    public boolean isArray()
    {
        // Fixed to true, matching the specialised `asArray` above; the other checks keep the
        // default rules.
        return true;
    }

    @Override
    public boolean isBoolean()
    {
        return JavaScriptValueConversions.defaultIsBoolean(this);
    }

    @Override
    public boolean isDate()
    {
        return JavaScriptValueConversions.defaultIsDate(this);
    }

    @Override
    public boolean isFunction()
    {
        return JavaScriptValueConversions.defaultIsFunction(this);
    }

    @Override
    public boolean isMap()
    {
        return JavaScriptValueConversions.defaultIsMap(this);
    }

    @Override
    public boolean isNumber()
    {
        return JavaScriptValueConversions.defaultIsNumber(this);
    }

    @Override
    public boolean isString()
    {
        return JavaScriptValueConversions.defaultIsString(this);
    }

    @Override
    public boolean isUndefined()
    {
        return JavaScriptValueConversions.defaultIsUndefined(this);
    }

    /**
     * The return type is narrowed to `Arguments`, so callers get the wrapped object without
     * casting.
     */
    @Override
    public Arguments asJavaValue()
    {
        return this.value;
    }

    @Override
    public String toString()
    {
        // Prints the converted elements, so calling this triggers the lazy array build.
        return Arrays.toString(this.asArray());
    }
}
