/*
 * Asks the Play in-app review API for a review flow and sends the user to the app's store page
 * when that request fails. requestReview starts the request. Its completion listener hands the
 * task to the companion handler, which either launches the flow on the wrapped activity or calls
 * openStoreListing.
 */
package cynelia.com.occasio.ui.dialog

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import cynelia.com.occasio.BaseOccasioApplication

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task

class ReviewFactory(private val activity: Activity) {
    private companion object {
        private fun handleReviewFlowResult(manager: ReviewManager, factory: ReviewFactory, task: Task<ReviewInfo>) {
            if (task.isSuccessful) {
                val reviewInfo = task.result
                manager.launchReviewFlow(factory.activity, reviewInfo)
            }
            else {
                factory.openStoreListing()
            }
        }
    }

    /**
     * Loads the actual google play store listing.
     *
     * This occurs when the in app review fails.
     */
    private fun openStoreListing() {
        val context = BaseOccasioApplication.getContext()
        val uri = Uri.parse("market://details?id=" + context.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)

        // NEW_TASK is needed because the intent is started from the application context rather
        // than from an activity.
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        try {
            context.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            // Reached when no app handles the market scheme, so the same package id opens as a web
            // page in a browser instead.
            context.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + context.packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     *
     * Requests in app review
     */
    fun requestReview() {
        val manager: ReviewManager = ReviewManagerFactory.create(BaseOccasioApplication.getContext())
        val request = manager.requestReviewFlow()
        val factory = this
        request.addOnCompleteListener { ReviewFactory.handleReviewFlowResult(manager, factory, it) }
    }
}
