/*
 * Wraps values in JavaScriptValue objects. Typed overloads wrap a known Kotlin or Rhino value in
 * its matching class. One untyped overload wraps any object coming from Rhino. That overload tests
 * the runtime type in a fixed order, so the first matching branch picks the wrapper. An
 * unrecognized type throws ClassCastException.
 */
package cynelia.com.occasio.javascript

import cynelia.com.occasio.scream.schema.RecordIdentifier
import java.util.Date
import org.mozilla.javascript.ArgumentsJavaScriptValue
import org.mozilla.javascript.ConsString
import org.mozilla.javascript.Function
import org.mozilla.javascript.NativeArray
import org.mozilla.javascript.NativeDateJavaScriptValue
import org.mozilla.javascript.NativeErrorJavaScriptValue
import org.mozilla.javascript.NativeObject
import org.mozilla.javascript.Undefined

object JavaScriptValueFactory {
    @JvmStatic
    fun create(): JavaScriptValue {
        // With no argument, the result is the JavaScript null wrapper; undefined must be requested
        // through createUndefined.
        return NullJavaScriptValue()
    }

    @JvmStatic
    fun createUndefined(): JavaScriptValue {
        return UndefinedJavaScriptValue()
    }

    @JvmStatic
    fun create(text: String): JavaScriptValue {
        return StringJavaScriptValue(text)
    }

    @JvmStatic
    fun create(number: Number): JavaScriptValue {
        return NumberJavaScriptValue(number)
    }

    @JvmStatic
    fun create(boolean: Boolean): JavaScriptValue {
        return BooleanJavaScriptValue(boolean)
    }

    @JvmStatic
    fun create(array: Array<JavaScriptValue>): JavaScriptValue {
        return ArrayJavaScriptValue(array)
    }

    @JvmStatic
    fun create(array: NativeArray): JavaScriptValue {
        return NativeArrayJavaScriptValue(array)
    }
    @JvmStatic
    fun create(map: Map<String, JavaScriptValue>): JavaScriptValue {
        return MapJavaScriptValue(map)
    }
    @JvmStatic
    fun create(date: Date): JavaScriptValue {
        return DateJavaScriptValue(date)
    }
    @JvmStatic
    fun create(function: JavaScriptFunction): JavaScriptValue {
        return FunctionJavaScriptValue(function)
    }
    @JvmStatic
    fun create(list: List<JavaScriptValue>): JavaScriptValue {
        return ListJavaScriptValue(list)
    }
    @JvmStatic
    fun create(Object: NativeObject): JavaScriptValue {
        return NativeObjectJavaScriptValue(Object)
    }
    
    /**
     * Kotlin picks this overload when the argument's static type is Any? or no typed overload
     * fits, for example a raw value returned from a script.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun create(rhinoValue: Any?): JavaScriptValue {
        return when {
            rhinoValue is String -> StringJavaScriptValue(rhinoValue)
            rhinoValue is Number -> NumberJavaScriptValue(rhinoValue)
            rhinoValue is Boolean -> BooleanJavaScriptValue(rhinoValue)
            // Generic erasure means these casts check only the container type, not its element
            // types.
            rhinoValue is Array<*> -> ArrayJavaScriptValue(rhinoValue as Array<JavaScriptValue>)
            // NativeObject is tested before Map, so it keeps the native wrapper even if it also
            // satisfies Map.
            rhinoValue is NativeObject -> NativeObjectJavaScriptValue(rhinoValue)
            rhinoValue is Map<*, *> -> MapJavaScriptValue(rhinoValue as Map<String, JavaScriptValue>)
            rhinoValue is Date -> DateJavaScriptValue(rhinoValue)
            // NativeArray is tested before List, so it keeps the native wrapper even if it also
            // satisfies List.
            rhinoValue is NativeArray -> NativeArrayJavaScriptValue(rhinoValue)
            rhinoValue is List<*> -> ListJavaScriptValue(rhinoValue as List<JavaScriptValue>)
            // Any Rhino Function, including a JavaScriptFunctionListener, is first wrapped in
            // JavaScriptFunction.
            rhinoValue is Function -> FunctionJavaScriptValue(JavaScriptFunction(rhinoValue))
            NativeDateJavaScriptValue.instanceOf(rhinoValue) -> NativeDateJavaScriptValue.createInstance(rhinoValue)
            ArgumentsJavaScriptValue.instanceOf(rhinoValue) -> ArgumentsJavaScriptValue.createInstance(rhinoValue)
            NativeErrorJavaScriptValue.instanceOf(rhinoValue) -> NativeErrorJavaScriptValue.createInstance(rhinoValue)
            // Rhino keeps concatenations as ConsString; toString joins the pieces into one plain
            // String.
            rhinoValue is ConsString -> StringJavaScriptValue(rhinoValue.toString())
            rhinoValue is Undefined -> UndefinedJavaScriptValue()
            rhinoValue == null -> NullJavaScriptValue()
            // A numeric record ID becomes a number holding its id. A UUID ID becomes the string
            // from uuid.toString().
            rhinoValue is RecordIdentifier.IDType.Numeric -> NumberJavaScriptValue(rhinoValue.id)
            rhinoValue is RecordIdentifier.IDType.Uuid -> StringJavaScriptValue(rhinoValue.uuid.toString())
            else -> throw ClassCastException("Unable to convert type ${rhinoValue.javaClass.name}")
        }
    }
}
