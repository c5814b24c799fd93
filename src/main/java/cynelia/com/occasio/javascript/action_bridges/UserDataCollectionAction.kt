/*
 * Lets scripts read or change the user's data-collection consent held in the global properties.
 * Action "set" stores the boolean "enabled", and action "get" returns the current flag. A missing
 * map, action or flag yields null.
 */
package cynelia.com.occasio.javascript.action_bridges

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory

class UserDataCollectionAction : JavaScriptBridge() {
    override fun performAction(input: JavaScriptValue): JavaScriptValue? {
        val paramsMap = input.asMap() ?: return null

        val action = paramsMap["action"]?.asString() ?: return null

        if (action == "set") {
            val allowed = (paramsMap["enabled"]?.asBoolean()) ?: return null

            BaseOccasioApplication.getGlobalProperties()!!.setUserDataCollectionPref(allowed)
        } else if (action == "get") {

            return JavaScriptValueFactory.create(BaseOccasioApplication.getGlobalProperties()!!.isUserDataCollectionAllowed())
        }

        // Reached after "set" and for any unknown action, so neither returns a value.
        return null
    }

    companion object {
        const val TYPE = "user_data_collection"
    }
}
