/*
 * Shows a review-request dialog to script callers no more often than a stored SharedPreferences
 * timestamp allows. performAction compares that timestamp with the current time, builds the
 * localized title, message and three button labels, and shows an alert. It returns null in every
 * case. The nested listener reacts to the chosen button. It moves the next allowed prompt 7 days
 * ahead for "later" and 365 days ahead for "review" and "never". "Review" also starts the
 * ReviewFactory flow.
 */
package cynelia.com.occasio.javascript.action_bridges

import android.util.Log
import cynelia.com.occasio.AppStrings
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.ui.dialog.DialogAction
import cynelia.com.occasio.ui.dialog.DialogEvent
import cynelia.com.occasio.ui.dialog.DialogLauncher
import cynelia.com.occasio.ui.dialog.ReviewFactory
import java.util.concurrent.TimeUnit

class ReviewRequest : JavaScriptBridge() {
    override fun performAction(input: JavaScriptValue): JavaScriptValue? {
        // With nothing stored, the default -1 is below any current time, so the first call always
        // shows the dialog.
        val shouldAsk = BaseOccasioApplication.getSharedPreferences()
            .getLong(PREFERENCE_FLOAT_NEXT_ASK, -1L) <= System.currentTimeMillis()

        if (shouldAsk) {
            val context = BaseOccasioApplication.getContext()
            val title = context.getString(
                AppStrings.native_misc_reviewRequestDialog_title,
                context.getString(AppStrings.app_name)
            )
            val message = context.getString(AppStrings.native_misc_reviewRequestDialog_message)
            val now = context.getString(AppStrings.native_misc_reviewRequestDialog_options_proceed)
            val later = context.getString(AppStrings.native_misc_reviewRequestDialog_options_later)
            val never = context.getString(AppStrings.native_misc_reviewRequestDialog_options_never)

            Log.v(TAG, "title: $title, message: $message")

            // The dialog is attached to the context reached through the JavaScriptEnvironment
            // event context's parent at call time.
            DialogLauncher.showAlertDialogWithActions(
                JavaScriptEnvironment.getInstance().eventContext.parent.context,
                DialogListener(),
                title,
                message,
                DialogAction(now),
                DialogAction(later),
                DialogAction(never)
            )
        }

        return null
    }

    companion object {
        private const val PREFERENCE_FLOAT_NEXT_ASK = "PREFERENCE_FLOAT_NEXT_ASK"
        private const val TAG = "ReviewRequest"
        const val TYPE = "review_request"
    }

    private class DialogListener : cynelia.com.occasio.ui.dialog.DialogListener.RegisteredListener() {
        override fun onEvent(dialogEvent: DialogEvent) {
            super.onEvent(dialogEvent)

            Log.v(TAG, "event: " + dialogEvent.button)

            // OK starts a review, NEUTRAL postpones and CANCEL declines. Other buttons leave the
            // timestamp unchanged, so a later call can ask again straight away.
            when (dialogEvent.button) {
                DialogEvent.DialogButton.OK -> reviewNow(dialogEvent.reviewFactory)
                DialogEvent.DialogButton.NEUTRAL -> maybeLater()
                DialogEvent.DialogButton.CANCEL -> doNotAskAgain()
                else -> {}
            }
        }

        private fun reviewNow(reviewFactory: ReviewFactory) {
            // The timestamp is written before the review flow starts, so the prompt stays
            // suppressed even if that flow does not complete.
            askAgainInAYear()
            reviewFactory.requestReview()
        }

        private fun maybeLater() {
            val pref = BaseOccasioApplication.getSharedPreferences()
            val edit = pref.edit()
            // Example: at 1,000,000 ms the next ask becomes 1,000,000 + 604,800,000 = 605,800,000
            // ms.
            edit.putLong(
                PREFERENCE_FLOAT_NEXT_ASK,
                System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7)
            )
            edit.apply()
        }

        private fun doNotAskAgain() {
            // Declining is stored the same way as reviewing, so the prompt can come back after 365
            // days.
            askAgainInAYear()
        }

        private fun askAgainInAYear() {
            val pref = BaseOccasioApplication.getSharedPreferences()
            val edit = pref.edit()
            edit.putLong(
                PREFERENCE_FLOAT_NEXT_ASK,
                System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365)
            )
            edit.apply()
        }
    }
}
