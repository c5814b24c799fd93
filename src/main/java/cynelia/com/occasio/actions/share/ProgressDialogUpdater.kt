package cynelia.com.occasio.actions.share

import cynelia.com.occasio.download.ProgressResponseBody.ProgressListener

import kotlin.math.floor

/**
 * Translates download progress callbacks into calls on the dialog's two bars.
 */
class ProgressDialogUpdater(private val progressDialogFragment: ProgressDialogFragment) : ProgressListener {

    // The first update only chooses between the determinate and indeterminate bar
    private var initialUpdate = true

    override fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
        // Completion always shows 100, even when the total size was unknown.
        if (done) {
            progressDialogFragment.setProgress(100)
        } else {
            // The first non-final callback only picks a bar and does not set a progress value.
            if (initialUpdate) {
                // A content length of -1 means the total size is unknown
                if (contentLength == -1L)
                    progressDialogFragment.showIndeterminate()
                else
                    progressDialogFragment.showDeterminate()

                initialUpdate = false
            } else if(contentLength != -1L) {
                // The multiply is done in Long before converting, e.g. 512 of 2048 bytes gives
                // floor(51200 / 2048.0) = 25.
                val progress = floor((100*bytesRead).toFloat() / contentLength).toInt()
                progressDialogFragment.setProgress(progress)
            }
        }
    }
}
