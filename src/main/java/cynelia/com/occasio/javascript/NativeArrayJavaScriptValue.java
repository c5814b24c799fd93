/*
 * Wraps a Rhino NativeArray. asJavaValue returns it unchanged. asArray wraps each element through
 * JavaScriptValueFactory and is built by a LazyLoader created with the object. isArray is fixed at
 * true, and the other checks and conversions go to JavaScriptValueConversions.
 */
package cynelia.com.occasio.javascript;

import cynelia.com.occasio.utils.LazyLoader;

import java.util.Date;
import java.util.Map;

import org.mozilla.javascript.NativeArray;

public class NativeArrayJavaScriptValue implements JavaScriptValue {
    private final NativeArray nativeArray;

    NativeArrayJavaScriptValue(NativeArray nativeArray) {
        this.nativeArray = nativeArray;
    }

    private final LazyLoader<JavaScriptValue[]> arrayLazyLoader = new LazyLoader<JavaScriptValue[]>() {
        @Override
        protected JavaScriptValue[] getInstanceOf() {
            // getLength returns a long, which is cut to int to size the Java array.
            final JavaScriptValue[] result = new JavaScriptValue[(int)nativeArray.getLength()];

            for (int i = 0; i < nativeArray.getLength(); ++i) {
                result[i] = JavaScriptValueFactory.create(nativeArray.get(i));
            }

            return result;
        }
    };

    @Override
    public JavaScriptValue[] asArray() {
        return arrayLazyLoader.get();
    }

    @Override
    public NativeArray asJavaValue() {
        return nativeArray;
    }

    @Override
    public Boolean asBoolean() {
        return JavaScriptValueConversions.convertToBoolean(this);
    }

    @Override
    public Date asDate() {
        return JavaScriptValueConversions.convertToDate(this);
    }

    @Override
    public JavaScriptFunction asFunction() {
        return JavaScriptValueConversions.convertToFunction(this);
    }

    /**
     * Declared with a raw Map, unlike the interface's Map<String, JavaScriptValue>.
     */
    @Override
    public Map asMap() {
        return JavaScriptValueConversions.convertToMap(this);
    }

    @Override
    public Number asNumber() {
        return JavaScriptValueConversions.convertToNumber(this);
    }

    @Override
    public String asString() {
        return JavaScriptValueConversions.convertToString(this);
    }

    @Override
    public boolean isBoolean() {
        return JavaScriptValueConversions.defaultIsBoolean(this);
    }

    @Override
    public boolean isDate() {
        return JavaScriptValueConversions.defaultIsDate(this);
    }

    @Override
    public boolean isArray() {
        return true;
    }

    @Override
    public boolean isFunction() {
        return JavaScriptValueConversions.defaultIsFunction(this);
    }

    @Override
    public boolean isMap() {
        return JavaScriptValueConversions.defaultIsMap(this);
    }

    @Override
    public boolean isNumber() {
        return JavaScriptValueConversions.defaultIsNumber(this);
    }

    @Override
    public boolean isString() {
        return JavaScriptValueConversions.defaultIsString(this);
    }

    @Override
    public boolean isUndefined() {
        return JavaScriptValueConversions.defaultIsUndefined(this);
    }

    /**
     * Builds a fresh factory wrapper for each element on every call, not reusing the asArray
     * result.
     */
    @Override
    public String toString() {
        String out = "";
        for (int i = 0; i < nativeArray.getLength(); ++i) {
            out += "\n(((NativeArrayJavaScriptValue)))";

            out += " -> ";

            out += "Index: "+i+" Value: "+JavaScriptValueFactory.create(nativeArray.get(i));
        }
        return out;
    }

}
