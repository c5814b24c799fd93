/*
 * Opens a URL in an external activity, first giving a script the chance to change it. perform
 * reads the URL, error title and message once, then runs the "didOpenUrl" script with the URL as
 * both an argument and a scope variable. A Scriptable result is treated as promise-like: its then
 * callback receives the final URL. Any other result opens the original URL directly.
 * fireBrowserIntent shows an alert when no activity can handle the view intent.
 */
package cynelia.com.occasio.actions.url

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import cynelia.com.occasio.AppStrings
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.Url
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.JavaScriptFunctionListener
import cynelia.com.occasio.storyboard.EventContext
import cynelia.com.occasio.ui.dialog.DialogAction
import cynelia.com.occasio.ui.dialog.DialogLauncher
import cynelia.com.occasio.ui.dialog.DialogListener
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.variables_scope.VariableScope

import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject

object OpenUrlAction {
	private fun fireBrowserIntent(context: Context, _url: String, title: String?, message: String?) {
		try {
			val url = Uri.parse(_url)
            val browser = Intent(Intent.ACTION_VIEW, url)
            // NEW_TASK lets startActivity work when the context is not an Activity.
            browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
				context.startActivity(browser)
			} catch (e: ActivityNotFoundException) {
	            // The alert appears only when a title exists; the message may be null.
	            if (title != null) {
		            DialogLauncher.showAlertDialog(
		                    context,
		                    DialogListener.LookupListener.NoOpListener(),
		                    title,
		                    message,
		                    DialogAction(context.getString(AppStrings.native_general_dialog_options_ok), true))
	            }
			}
		} catch (e: Exception) {
			// Any other failure, such as from parsing or from showing the dialog, is logged and
			// swallowed.
			Log.e("OpenURLFactory", "'fireBrowserIntent' has caught an exception")
		}
	}

	// The script's result resolves to the URL to open; an empty URL opens nothing.
	private fun runScriptThen(context: Context, urlResponse: Scriptable, title: String?, message: String?) {
        // Calls the script result's "then" method with a listener that receives the resolved URL
        // string.
        ScriptableObject.callMethod(
        		urlResponse,
        		"then",
        		arrayOf(JavaScriptFunctionListener { url ->
		            if (url.isNotEmpty()) {
                        fireBrowserIntent(
                                context,
                                url,
                                title,
                                message)
                    }
		        }))
	}

    fun perform(
            parent: Parent,
            urlProperty: Property<Url>,
            errorTitle: Property<Text>?,
            errorMessage: Property<Text>?) {
        // Without a URL value, it returns before running the script or opening anything.
        val urlValue = urlProperty.optionalValueIgnoringUpdates?.value ?: return
        val errorTitleValue = errorTitle?.optionalValueIgnoringUpdates?.value
        val errorMessageValue = errorMessage?.optionalValueIgnoringUpdates?.value

        val variableScope = VariableScope()
        // The script sees the URL both as the scope variable "URL" and as its first argument.
        variableScope.variables = mapOf("URL" to Text(urlValue))

        val urlResolutionScript = JavaScriptEnvironment.getInstance().run(
                "didOpenUrl",
                EventContext(parent, variableScope),
                arrayOf(urlValue))

        // A null or non-Scriptable result skips the callback and opens the unmodified URL.
        if (urlResolutionScript is Scriptable) {
            runScriptThen(parent.context, urlResolutionScript, errorTitleValue, errorMessageValue)
        } else {
            fireBrowserIntent(parent.context, urlValue, errorTitleValue, errorMessageValue)
        }
    }
}
