/*
 * Reads share content (text, url, image, video, origin) from the action JSON's "properties" object
 * and, each time the bound action runs, picks one way to share based on which values are present
 * in the variable scope. A video or an image goes to ShareBottomSheet on the parent's main
 * activity. Text alone or a url alone goes to a plain ACTION_SEND chooser. Any other mix is joined
 * into one text and sent as ACTION_SEND_MULTIPLE.
 */
package cynelia.com.occasio.actions.share

import android.content.Intent

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.BaseAction
import cynelia.com.occasio.actions.ConditionalAction
import cynelia.com.occasio.actions.ImmediateAction
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.TypedProperty
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.Url
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.update_notifications.NullUpdatables
import cynelia.com.occasio.variables_scope.VariableScope

import org.json.JSONObject

class ShareAction(private val jsonObject: JSONObject) : BaseAction(jsonObject) {

    /**
     * Each property reads the same "properties" object; org.json's getJSONObject throws
     * JSONException if that key is missing, so construction fails.
     */
    val textProperty: TypedProperty<Text> = TypedProperty(Text.CREATOR, jsonObject.getJSONObject("properties"), "text")
    val urlProperty: TypedProperty<Url> = TypedProperty(Url.CREATOR, jsonObject.getJSONObject("properties"), "url")
    val imageProperty: TypedProperty<ImageDataType<*, *>> = TypedProperty(ImageDataType.CREATOR, jsonObject.getJSONObject("properties"), "image")
    val videoProperty: TypedProperty<Url> = TypedProperty(Url.CREATOR, jsonObject.getJSONObject("properties"), "video")
    val originProperty: TypedProperty<Text> = TypedProperty(Text.CREATOR, jsonObject.getJSONObject("properties"), "origin")

    override fun bindAction(property: Property<Bool>, scope: VariableScope): ConditionalAction {
        return object : ImmediateAction(property) {
            override fun perform(property: Property<Bool>, parent: Parent?, isEnabled: Boolean, listener: ActionListener) {
                // Values are read once, at perform time; a null result is treated below as not
                // provided.
                val textp = Property<Text>(textProperty, scope).optionalValueIgnoringUpdates
                val urlp = Property<Url>(urlProperty, scope).optionalValueIgnoringUpdates
                val imagep = Property<ImageDataType<*, *>>(imageProperty, scope).optionalValueIgnoringUpdates
                val videop = Property<Url>(videoProperty, scope).optionalValueIgnoringUpdates
                val originp = Property<Text>(originProperty, scope).optionalValueIgnoringUpdates

                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND

                // The order of checks matters: video wins over everything, then text-only,
                // url-only, then image; text plus url with no image or video falls through to the
                // last branch.
                if(videop != null) {
                    val dialog = ShareBottomSheet.newInstance(null, videop.value, textp?.value, urlp?.value, originp?.value)
                    // With a null parent the sheet is created but never shown.
                    parent?.let {dialog.show(it.mainActivity.supportFragmentManager, "extended_share_options_fragment") }
                } else if (textp != null && urlp == null && imagep == null) {
                    putTextExtra(shareIntent, textp.value)
                    shareIntent.type = "text/*"
                    startChooser(shareIntent)
                } else if(textp == null && urlp != null && imagep == null) {
                    putTextExtra(shareIntent, urlp.value)
                    shareIntent.type = "text/plain"
                    startChooser(shareIntent)
                } else if(imagep != null) {
                    // Any step of this chain may yield null, and the sheet then receives a null
                    // image uri.
                    val imageUri = imagep.getDescription(NullUpdatables.INSTANCE)?.getImage(null)?.uri
                    val dialog = ShareBottomSheet.newInstance(imageUri, null, textp?.value, urlp?.value, originp?.value)
                    parent?.let { dialog.show(it.mainActivity.supportFragmentManager, "extended_share_options_fragment") }
                } else {
                    // Reached when both text and url are set, or when none of text, url, image or
                    // video is set. For example, text "Hi" and url "x" become "Hi\nx"; with
                    // nothing set, no text extra is added but the chooser still opens.
                    var str = ""
                    if (textp != null)
                        str = str + textp.value
                    if(urlp != null) {
                        if(str.length > 0) str += '\n'
                        str += urlp.value
                    }

                    if(str.length > 0)
                        putTextExtra(shareIntent, str)
                    shareIntent.action = Intent.ACTION_SEND_MULTIPLE
                    shareIntent.type = "*/*"
                    startChooser(shareIntent)
                }
            }
        }
    }

    private fun startChooser(intent: Intent) {
        // The application context is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to start the chooser from it.
        val application = BaseOccasioApplication.getContext()
        val chooser = Intent.createChooser(intent, null)
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        application.startActivity(chooser)
    }

    private fun putTextExtra(intent: Intent, text: String?) {
        intent.putExtra(Intent.EXTRA_TEXT, text)
    }

}
