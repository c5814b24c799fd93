/*
 * Wraps a JavaScript `NativeError` as a `JavaScriptValue` that reports itself as a string. Its
 * string form is the error's own `toString`, fetched through a loader when `asString` first asks
 * for it. `createInstance` checks the type, logs the error text, and only then builds the wrapper.
 * The remaining conversions and checks use the default `JavaScriptValueConversions` helpers.
 */
package org.mozilla.javascript;

import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueConversions;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.utils.LazyLoader;

import java.util.Date;
import java.util.Map;

public class NativeErrorJavaScriptValue implements JavaScriptValue
{
    public static NativeErrorJavaScriptValue createInstance(Object object)
    {
        if (!NativeErrorJavaScriptValue.instanceOf(object))
        {
            throw new ClassCastException("Error casting class");
        }
        NativeError nativeError = (NativeError) object;
        // Logging happens on every wrap done through this factory; code in the package that calls
        // the constructor directly does not log.
        Logger.logError("NATIVE_ERROR - " + nativeError.toString());

        return new NativeErrorJavaScriptValue(nativeError);
    }

    public static boolean instanceOf(Object object)
    {
        return object instanceof NativeError;
    }

    private final LazyLoader<String> errorLazyLoader = new LazyLoader<String>()
    {
        @Override
        protected String getInstanceOf()
        {
            // The error's `toString` is the only source of text for `asString`.
            return NativeErrorJavaScriptValue.this.value.toString();
        }
    };

    private final NativeError value;

    NativeErrorJavaScriptValue(NativeError value)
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
        return this.errorLazyLoader.get();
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
        // Always true, because `asString` is backed by the error text and not by the default
        // conversion.
        return true;
    }

    @Override
    public boolean isUndefined()
    {
        return JavaScriptValueConversions.defaultIsUndefined(this);
    }

    @Override
    public NativeError asJavaValue()
    {
        // The return type is narrowed to `NativeError`, so callers can use the error object
        // without casting.
        return this.value;
    }

    @Override
    public String toString()
    {
        // Calls the wrapped error directly, bypassing the loader that `asString` uses.
        return this.value.toString();
    }
}
