/*
 * Answers a script request by reading "key" from the input map and returning the app data stored
 * under it as a JavaScript value, or null when the key or data is absent.
 */
package cynelia.com.occasio.javascript.action_bridges

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptValue

class ConfigurationAction : JavaScriptBridge() {
    override fun performAction(input: JavaScriptValue): JavaScriptValue? {
        val params = input.asMap()

        val key = params?.get("key") ?: return null

        return BaseOccasioApplication.getData(key.asString()!!)?.createJavaScriptValue()
    }

    companion object {
        const val TYPE = "configuration"
    }
}
