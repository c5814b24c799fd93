/*
 * Receives the callback broadcast sent after the user picks a share target, and reports one
 * "content"/"shared" analytics event. The chosen app's package and the image, video, URL and text
 * counts are read from the intent extras, along with an origin string, and each one is passed as a
 * separate event parameter.
 */
package cynelia.com.occasio.actions.share

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.utils.AnalyticsReporter

class ShareBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // The system chooser puts the picked component in this extra; only its package name is
        // reported.
        val componentName = intent?.extras?.get(Intent.EXTRA_CHOSEN_COMPONENT) as ComponentName?
        val chosenDestinationPackage = componentName?.packageName
        // Each extra is read with a nullable cast, so a missing key or a null intent gives null,
        // while a value of another type would throw ClassCastException.
        val contentImageCount = intent?.extras?.get("extra_content_image_count") as Int?
        val contentVideoCount = intent?.extras?.get("extra_content_video_count") as Int?
        val contentURLCount = intent?.extras?.get("extra_content_url_count") as Int?
        val contentTextCount = intent?.extras?.get("extra_content_text_count") as Int?
        val origin = intent?.extras?.get("extra_origin") as String?

        AnalyticsReporter.getInstance().trackEvent(
                "content",
                "shared",
                AnalyticsReporter.EventParam(
                        "content_saved",
                        PrimitiveWrapper.Boolean(false)
                ),
                AnalyticsReporter.EventParam(
                        "content_destination",
                        chosenDestinationPackage?.let { PrimitiveWrapper.String(it) }
                ),
                AnalyticsReporter.EventParam(
                        "content_image_count",
                        contentImageCount?.let { PrimitiveWrapper.Number(it) }
                ),
                AnalyticsReporter.EventParam(
                        "content_video_count",
                        contentVideoCount?.let { PrimitiveWrapper.Number(it) }
                ),
                AnalyticsReporter.EventParam(
                        "content_text_count",
                        contentTextCount?.let { PrimitiveWrapper.Number(it) }
                ),
                AnalyticsReporter.EventParam(
                        "content_url_count",
                        contentURLCount?.let { PrimitiveWrapper.Number(it) }
                ),
                AnalyticsReporter.EventParam(
                        "origin",
                        origin?.let { PrimitiveWrapper.String(it) }
                )
        )
    }
}
