/*
 * Wraps a JavaScript `NativeDate` as a `JavaScriptValue` that reports itself as a date. `asDate`
 * gets its value from a loader that converts the wrapped object to `java.util.Date` through
 * `Context.jsToJava` when first requested. Every other conversion and check goes to the default
 * `JavaScriptValueConversions` helpers. `createInstance` checks the type before calling the
 * package-private constructor.
 */
package org.mozilla.javascript;

import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueConversions;
import cynelia.com.occasio.utils.LazyLoader;

import java.util.Date;
import java.util.Map;

public class NativeDateJavaScriptValue implements JavaScriptValue
{
    public static NativeDateJavaScriptValue createInstance(Object object)
    {
        if (!NativeDateJavaScriptValue.instanceOf(object))
        {
            // An object that is not a `NativeDate` raises an exception instead of being wrapped.
            throw new ClassCastException("Error casting class");
        }
        return new NativeDateJavaScriptValue((NativeDate) object);
    }

    public static boolean instanceOf(Object object)
    {
        return object instanceof NativeDate;
    }

    private final LazyLoader<Date> dateLazyLoader = new LazyLoader<Date>()
    {
        @Override
        protected Date getInstanceOf()
        {
            // The cast is needed because `jsToJava` returns Object even when Date is the requested
            // target type.
            return (Date) Context.jsToJava(NativeDateJavaScriptValue.this.value, Date.class);
        }
    };

    private final NativeDate value;

    NativeDateJavaScriptValue(NativeDate value)
    {
        this.value = value;
    }

    @Override
    public JavaScriptValue[] asArray()
    {
        return JavaScriptValueConversions.convertToArray(this);
    }

    @Override
    public Boolean asBoolean()
    {
        return JavaScriptValueConversions.convertToBoolean(this);
    }

    @Override
    public Date asDate()
    {
        return this.dateLazyLoader.get();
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
        return JavaScriptValueConversions.defaultIsArray(this);
    }

    @Override
    public boolean isBoolean()
    {
        return JavaScriptValueConversions.defaultIsBoolean(this);
    }

    @Override
    public boolean isDate()
    {
        // Always true, in step with `asDate` being the one conversion this class implements
        // itself.
        return true;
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

    @Override
    public Object asJavaValue()
    {
        // Hands back the wrapped `NativeDate`, though the declared type is Object.
        return this.value;
    }
}
