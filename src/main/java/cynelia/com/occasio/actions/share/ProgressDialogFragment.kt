/*
 * Shows a cancelable progress dialog whose layout holds two bars, one for a known percentage and
 * one without. Callers switch between them and push values; each change is posted to the
 * activity's UI thread, so it may be called from background threads. The bars are found in
 * onCreateDialog, so calls made before that, or with no activity attached, do nothing.
 */
package cynelia.com.occasio.actions.share

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.fragment.app.DialogFragment

import cynelia.com.occasio.AppStrings
import cynelia.com.occasio.LayoutIds
import cynelia.com.occasio.ResourceIds

class ProgressDialogFragment : DialogFragment() {


    interface CancelListener {
        fun onCancel()
    }

    private var determinateBar: ProgressBar? = null
    private var indeterminateBar: ProgressBar? = null
    /**
     * Set by the owner; the Cancel button calls it, and when null, Cancel only closes the dialog.
     */
    var cancelListener: CancelListener? = null


    fun showDeterminate() {
        activity?.runOnUiThread {
            determinateBar?.visibility = View.VISIBLE
            indeterminateBar?.visibility = View.GONE
        }
    }

    fun showIndeterminate() {
        activity?.runOnUiThread {
            determinateBar?.visibility = View.GONE
            indeterminateBar?.visibility = View.VISIBLE
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(LayoutIds.progress_dialog, null)
        determinateBar = view.findViewById(ResourceIds.progress_dialog_determinate_progress_indicator)
        indeterminateBar = view.findViewById(ResourceIds.progress_dialog_indeterminate_progress_indicator)

        builder.setView(view)
                .setNegativeButton(AppStrings.native_general_dialog_options_cancel) { _, _ -> cancelListener?.onCancel() }

        return builder.create()
    }

    /**
     * Updates only the determinate bar, so while the indeterminate bar is shown the value has no
     * visible effect.
     */
    fun setProgress(progress : Int) {
        activity?.runOnUiThread { determinateBar?.progress = progress }
    }


}
