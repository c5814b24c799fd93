package cynelia.com.occasio.javascript

import java.util.Date

object JavaScriptUtils {

    /**
     * Generates a Map of String keys to JavaScriptValue values. All keys map to a JavaScript null value.
     *
     * @param keys The list of keys in the map.
     *
     * @return The resulting map.
     */
    @JvmStatic
    fun generateMapOfNulls(keys: List<String>): Map<String, JavaScriptValue> = keys.associateWith {
        // associateWith keeps one entry per key, so duplicate keys collapse. Each entry gets its
        // own NullJavaScriptValue instance.
        JavaScriptValueFactory.create()
    }

    /**
     * Retrieves the Array? associated with the key in the map.
     *
     * @param map The map of JavaScript values.
     * @param key The key of the requested array.
     *
     * @return The Array? at the key. Returns null if there is no such key, or the value is null or undefined.
     */
    @JvmStatic
    fun getArray(map: Map<String, JavaScriptValue>?, key: String): Array<JavaScriptValue>? =
        getProperty(map, key) { it.asArray() }

    /**
     * Retrieves the Date? associated with the key in the map.
     *
     * @param map The map of JavaScript values.
     * @param key The key of the requested date.
     *
     * @return The date at the key. Returns null if there is no such key, or the value is null or undefined.
     */
    @JvmStatic
    fun getDate(map: Map<String, JavaScriptValue>?, key: String): Date? =
        getProperty(map, key) { it.asDate() }

    /**
     * Retrieves the JavaScriptFunction? associated with the key in the map.
     *
     * @param map The map of JavaScript values.
     * @param key The key of the requested function.
     *
     * @return The JavaScriptFunction? at the key. Returns null if there is no such key, or the value is null or
     *         undefined.
     */
    @JvmStatic
    fun getFunction(map: Map<String, JavaScriptValue>?, key: String): JavaScriptFunction? =
        getProperty(map, key) { it.asFunction() }

    /**
     * Retrieves the JavaScriptValue? associated with the key in the map.
     *
     * @param map The map of JavaScript values.
     * @param key The key of the requested value.
     *
     * @return The raw JavaScriptValue? at the key. Returns null if there is no such key, or the value is null or
     *         undefined.
     */
    @JvmStatic
    fun getJSValue(map: Map<String, JavaScriptValue>?, key: String): JavaScriptValue? =
        getProperty(map, key) { it }

    /**
     * Retrieves the Map? associated with the key in the map.
     *
     * @param map The map of JavaScript values.
     * @param key The key of the requested map.
     *
     * @return The map at the key. Returns null if there is no such key, or the value is null or undefined.
     */
    @JvmStatic
    fun getMap(map: Map<String, JavaScriptValue>?, key: String): Map<String, JavaScriptValue>? =
        getProperty(map, key) { it.asMap() }

    /**
     * Retrieves the Number? associated with the key in the map.
     *
     * @param map The map of JavaScript values.
     * @param key The key of the requested number.
     *
     * @return The number at the key. Returns null if there is no such key, or the value is null or undefined.
     */
    @JvmStatic
    fun getNumber(map: Map<String, JavaScriptValue>?, key: String): Number? =
        getProperty(map, key) { it.asNumber() }

    /**
     * Unwraps the value at the key in the map. Returns defaultValue if there is no such key, or the value is null
     * or undefined.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : Any> getProperty(
            map: Map<String, JavaScriptValue>?,
            key: String,
            defaultValue: T? = null,
            unwrap: (JavaScriptValue) -> T?,
    ): T? = if (map?.containsKey(key) == true) {
        // Java callers can pass maps that hold null values despite the declared type, so a present
        // key can still map to null.
        val value = map[key]
        // A value whose isUndefined is true is treated like a missing key and yields defaultValue.
        if (value == null || value.isUndefined) {
            defaultValue
        } else {
            // The result of unwrap is returned as is, even when null. defaultValue only covers
            // missing or undefined values: getString(map, "k", "x") returns null, not "x", when
            // asString gives null.
            unwrap(value)
        }
    } else {
        // A null map behaves like a map without the key.
        defaultValue
    }

    /**
     * Retrieves the String? associated with the key in the map.
     *
     * @param map The map of JavaScript values.
     * @param key The key of the requested string.
     * @param defaultValue The string to return if the requested key is not present, or its value is null or
     *                     undefined.
     *
     * @return The String? at the key, or defaultValue.
     */
    @JvmStatic
    fun getString(map: Map<String, JavaScriptValue>?, key: String, defaultValue: String): String? =
        getProperty(map, key, defaultValue) { it.asString() }

    /**
     * Retrieves the String? associated with the key in the map.
     *
     * @param map The map of JavaScript values.
     * @param key The key of the requested string.
     *
     * @return The String? at the key. Returns null if there is no such key, or the value is null or undefined.
     */
    @JvmStatic
    fun getString(map: Map<String, JavaScriptValue>?, key: String): String? =
        getProperty(map, key) { it.asString() }

    /**
     * Unboxes the JavaScriptValues within a Map to Java values.
     *
     * @param inputMap The map of JavaScript values to unbox.
     *
     * @return The new map, containing Java values.
     */
    @JvmStatic
    fun mapToJavaValues(inputMap: Map<String, JavaScriptValue>): Map<String, Any?> =
        inputMap.mapValues { (_, value) ->
            value.asJavaValue()
        }
}
