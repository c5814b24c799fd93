/*
 * Keeps a process-wide registry of open modal fragments and their completion listeners, each keyed
 * by an integer depth. A caller takes a depth from nextDepth and then registers the modal and its
 * listener under it; runListener later calls the listener stored at a given depth. dismissTop
 * posts a fragment result for the deepest modal, dismisses it and pops it, which lowers the shared
 * depth counter.
 */
package cynelia.com.occasio.actions.segue.navigation

import android.os.Bundle

import androidx.fragment.app.setFragmentResult

import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.ui.ModalFragment
import cynelia.com.occasio.ui.presentation.interface_objects.Parent

object ModalStack {
    /**
     * SparseArray keeps its keys sorted in ascending order, so index size() - 1 always holds the
     * deepest modal.
     */
    private val modals = android.util.SparseArray<ModalFragment>()
    private val listeners = android.util.SparseArray<ActionListener>()
    /**
     * Next depth to hand out: nextDepth raises it, while popModal and decrementDepth lower it.
     */
    private var depth = 0

    /**
     * Removes the highest-keyed modal and lowers depth by one; on an empty registry it does
     * nothing and depth is left as it is.
     */
    private fun popModal() {
        if (modals.size() > 0) {
            modals.removeAt(modals.size() - 1)
            depth -= 1
        }
    }

    /**
     * Only a listener registered at exactly this depth is called; any other depth is a no-op.
     */
    fun runListener(parent: Parent, modalDepth: Int, connections: SegueConnections?) {
        listeners[modalDepth]?.onComplete(parent, connections)
    }

    fun registerListener(listener: ActionListener, modalDepth: Int) {
        listeners.put(modalDepth, listener)
    }

    fun registerModal(modal: ModalFragment, modalDepth: Int) {
        modals.put(modalDepth, modal)
    }

    // The main activity is depth 0: leaving it with back must not take the depth below it, or the
    // next modal would get id 0 and post its result where no listener waits.
    fun decrementDepth() { if (depth > 0) depth -= 1 }

    /**
     * Returns the current value and then increments it: starting from 0, the first call returns 0
     * and the next returns 1.
     */
    fun nextDepth(): Int {
        val result = depth
        depth += 1
        return result
    }

    /**
     * True only when a modal is registered at this depth and is marked not dismissible.
     */
    fun isModalOpen(modalDepth: Int): Boolean {
        return modals[modalDepth] != null && modals[modalDepth].isDismissible == false
    }

    /**
     * Walks from the deepest modal to the shallowest and stops at the first one that reports
     * blocking, so shallower modals are never asked to dismiss.
     */
    fun isAnyModalBlocking(): Boolean {
        for (i in (modals.size() - 1) downTo 0) {
            val modal = modals[modals.keyAt(i)]

            val isBlocking = modal.dismissIfNeeded()

            if (isBlocking) {
                return true
            }
        }

        return false
    }

    fun dismissTop() {
        if (modals.size() > 0) {
            val topModal = modals[modals.keyAt(modals.size() - 1)]
            // The result key uses the depth one below the modal's id: a modal with id 3 posts
            // "modalFragmentResult-2" carrying modalFragmentId 3.
            val modalDepth = topModal.getModalManagerId() - 1

            topModal?.let {
                it.setFragmentResult("modalFragmentResult-$modalDepth", Bundle().apply { putInt("modalFragmentId", it.getModalManagerId()) })

                it.dismiss()

                popModal()
            }
        }
    }

    /**
     * Dismisses every modal keyed at or above modalDepth and marks it dismissible, but leaves the
     * entries registered and depth unchanged.
     */
    fun dismissModalsFrom(modalDepth: Int) {
        val stackSize = modals.size()
        if (stackSize > 0) {
            for (i in 0 until stackSize) {
                val key = modals.keyAt(i)

                if (key >= modalDepth) {
                    modals[key].dismiss()
                    modals[key].setDismissible(true)
                }
            }
        }
    }
}
