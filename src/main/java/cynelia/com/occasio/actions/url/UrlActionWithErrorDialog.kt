/*
 * Builds an action from a JSON definition whose "properties" object supplies the url, error_title
 * and error_message values. bindAction returns an immediate action that, each time it runs, ties
 * those typed properties to the variable scope given at binding and hands them to OpenUrlAction.
 */
package cynelia.com.occasio.actions.url

import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.BaseAction
import cynelia.com.occasio.actions.ConditionalAction
import cynelia.com.occasio.actions.ImmediateAction
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.TypedProperty
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.Url
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.variables_scope.VariableScope

import org.json.JSONObject

class UrlActionWithErrorDialog(private val json: JSONObject): BaseAction(json) {
    private val titleKey = "error_title"
    private val messageKey = "error_message"
    /**
     * The title and message properties are built once, when the action is constructed; the URL
     * property is rebuilt on each run.
     */
    private val titleProperty = TypedProperty<Text>(Text.CREATOR, readProperties(), titleKey)
    private val messageProperty = TypedProperty<Text>(Text.CREATOR, readProperties(), messageKey)

    private fun readProperties(): JSONObject {
        // A missing "properties" object becomes an empty one, so each property is still built,
        // just with nothing to read.
        return json.optJSONObject("properties") ?: JSONObject()
    }

    private fun createUrlProperty(): TypedProperty<Url> {
        val urlKey = "url"
        return TypedProperty(Url.CREATOR, readProperties(), urlKey)
    }
    
    override fun bindAction(enabled: Property<Bool>, variableScope: VariableScope): ConditionalAction {
        return object: ImmediateAction(enabled) {
            override fun perform(enabled: Property<Bool>, parent: Parent, animated: Boolean, listener: ActionListener?) {
                // Each run wraps the stored typed properties with the variable scope captured when
                // bindAction was called.
                val url = Property(createUrlProperty(), variableScope)
                val errorTitle = Property(titleProperty, variableScope)
                val errorMessage = Property(messageProperty, variableScope)
                OpenUrlAction.perform(parent, url, errorTitle, errorMessage)
            }
        }
    }
}
