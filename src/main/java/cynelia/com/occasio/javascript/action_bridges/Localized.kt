/*
 * Resolves a localized string for script callers from a "key" and optional "tokens" in the input
 * map. With tokens, string and number entries become Text parameters that the app data uses to
 * build the result. Without tokens, app data is tried alone, then an Android string resource of
 * the same name. Any exception is printed and yields null.
 */
package cynelia.com.occasio.javascript.action_bridges

import android.util.Log
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptUtils
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory
import cynelia.com.occasio.scream.functions.string_formatters.FormatNumber

class Localized : JavaScriptBridge() {
    companion object {
        private const val KEY = "key"
        private const val TOKENS = "tokens"
        const val TAG = "Localized"
        const val TYPE = "localized"
    }

    override fun performAction(javaScriptValue: JavaScriptValue): JavaScriptValue? {
        try {
            val map = javaScriptValue.asMap()

            val tokensValue = JavaScriptUtils.getJSValue(map, TOKENS)
            // Any sign of no tokens sends the key down the token-free path: a null lookup, an
            // absent entry or an undefined value.
            val output: JavaScriptValue? = if (tokensValue == null || !map!!.containsKey(TOKENS) || tokensValue.isUndefined) {
                processStringWithoutToken(map)
            } else {
                val tokensMap = JavaScriptUtils.getMap(map, TOKENS)
                val params: MutableMap<String, Text> = HashMap()

                for ((key, tokenValue) in tokensMap!!) {
                    if (tokenValue.isString()) {
                        params[key] = Text(tokenValue.asString())
                    } else if (tokenValue.isNumber()) {
                        val float = tokenValue.asNumber()

                        // Numbers go through FormatNumber, so they are already formatted text when
                        // the app data inserts them.
                        params[key] = FormatNumber().execute(Number(float))
                    } else {
                        // Tokens of any other type are left out of params, and only a warning is
                        // logged.
                        Log.w(TAG, "invalid param type")
                    }
                }

                val key = JavaScriptUtils.getString(map, KEY)
                // A missing key or missing data throws here, and the catch below turns that into
                // null.
                BaseOccasioApplication.getData(key!!, params)!!.createJavaScriptValue()
            }
            return output
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    // Looks the key up in the app data first, then falls back to the Android string resources.
    private fun processStringWithoutToken(keys: Map<String, JavaScriptValue>?): JavaScriptValue {
        return try {
            val key = JavaScriptUtils.getString(keys, KEY)

            BaseOccasioApplication.getData(key!!)!!.createJavaScriptValue()
        } catch (e: Exception) {
            // Reached when the app data has nothing for the key, because the !! above throws.
            // Errors from the resource lookup itself reach the catch in performAction.
            JavaScriptValueFactory.create(getStringFromResources(keys))
        }
    }

    private fun getStringFromResources(keys: Map<String, JavaScriptValue>?): String {
        val resources = BaseOccasioApplication.getContext().resources

        val key = JavaScriptUtils.getString(keys, KEY)
        val id = resources.getIdentifier(
            key, "string", BaseOccasioApplication.getContext().packageName
        )
        // getIdentifier gives 0 for an unknown name, so getString then throws, and the caller ends
        // up returning null.
        return resources.getString(id)
    }
}
