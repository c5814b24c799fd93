/*
 * Dialog fragment that hosts one modal level: its arguments carry a modal manager id, a target
 * storyboard interface id and segue connections, which create and newInstance pack in. When its
 * view is created it registers itself with ModalStack under that id and listens for modal results
 * keyed by it. On first creation it places a PushFragment tagged with the id in its container.
 * Back handling offers the press to that push fragment first, and otherwise dismisses the top
 * modal through ModalStack at most once.
 */
package cynelia.com.occasio.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResultListener
import cynelia.com.occasio.R
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.actions.segue.navigation.ModalStack
import cynelia.com.occasio.storyboard.StoryboardInterface
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.utils.LazyLoader

class ModalFragment : DialogFragment(), Parent {

    /**
     * Only set through setDismissible and read through isDismissible; nothing in this class acts
     * on it.
     */
    private var dismissible = false

    val isDismissible: Boolean
        get() = dismissible

    /**
     * Set once dismissIfNeeded has asked ModalStack to dismiss and never reset, so later back
     * presses on this instance only reach the push fragment.
     */
    private var dismissScheduled = false

    override fun getContext(): Context {
        // requireContext() would call this override again; the host's context is read directly.
        return super.getContext() ?: throw IllegalStateException("ModalFragment $this not attached to a context.")
    }

    override fun getMainActivity(): MainActivity {
        // Throws ClassCastException when hosted by another activity, and requireActivity throws
        // when detached.
        return requireActivity() as MainActivity
    }

    override fun getInterfaceFragment(): InterfaceFragment? {
        return null
    }

    override fun getPushFragment(): PushFragment? {
        val tag = "PUSH_FRAGMENT_TAG${getModalManagerId()}"
        return childFragmentManager.findFragmentByTag(tag) as? PushFragment
    }

    override fun getModalFragment(): ModalFragment {
        return this
    }

    override fun getStoryboardInterface(): StoryboardInterface? {
        return null
    }

    val canHandleBackPress: Boolean
        get() = true

    /**
     * Without arguments the id is -1; otherwise it is the id stored by create.
     */
    private val modalManagerId = object : LazyLoader<Int>() {
        override fun getInstanceOf(): Int {
            return arguments?.getInt(MODAL_FRAGMENT_EXTRA_MODAL_FRAGMENT_ID) ?: -1
        }
    }

    /*
        Modal fragment abstraction
     */

    fun getModalManagerId(): Int {
        return modalManagerId.get()
    }

    /**
     * Closes this modal (the top one) as the close button of its toolbar does.
     */
    fun dismissModal() {
        ModalStack.dismissTop()
    }

    /**
     * Attempt to dismiss the modal fragment.
     *
     * @return Always true; the back press is handled here.
     */
    fun dismissIfNeeded(): Boolean {
        // Check if there is a fragment to capture the back press first
        val frag = getPushFragment()

        // Dismiss the top modal once, unless the push fragment consumed the back press
        if ((frag == null || !frag.handleBackPress()) && !this.dismissScheduled) {
            // A quick double back press therefore pops only one modal while the first dismissal is
            // pending.
            ModalStack.dismissTop()
            this.dismissScheduled = true
        }

        // A back button press is always handled
        return true
    }

    fun setDismissible(dismissible: Boolean) {
        this.dismissible = dismissible
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registration happens here rather than in onCreate, so it runs again whenever the view is
        // recreated.
        ModalStack.registerModal(this, getModalManagerId())

        // The key includes the id, e.g. id 3 gives "modalFragmentResult-3", and this extension
        // listens on the parent fragment manager.
        setFragmentResultListener("modalFragmentResult-${getModalManagerId()}") { requestKey, result ->
            val key = result.getInt("modalFragmentId")
            ModalStack.runListener(this, key, null)
        }
        return inflater.inflate(R.layout.fragment_modal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only on first creation; after a restore the child fragment manager brings back the
        // existing push fragment under the same tag.
        if (savedInstanceState == null) {
            val targetInterfaceId = arguments?.getInt(MODAL_ACTIVITY_EXTRA_TARGET_STORYBOARD_INTERFACE_ID) ?: -1
            val segues = arguments?.getParcelable<SegueConnections>(MODAL_ACTIVITY_EXTRA_CONNECTIONS)
            val pushFragment = PushFragment.newInstance(
                "PUSH_FRAGMENT_TAG${getModalManagerId()}",
                targetInterfaceId,
                segues
            )

            childFragmentManager.beginTransaction()
                .replace(R.id.modal_container, pushFragment, "PUSH_FRAGMENT_TAG${getModalManagerId()}")
                .commit()
        }
    }

    companion object {
        private const val MODAL_FRAGMENT_EXTRA_MODAL_FRAGMENT_ID = "MODAL_FRAGMENT_EXTRA_MODAL_FRAGMENT_ID"

        const val MODAL_ACTIVITY_EXTRA_TARGET_STORYBOARD_INTERFACE_ID = "MODAL_ACTIVITY_EXTRA_TARGET_STORYBOARD_INTERFACE_ID"
        const val MODAL_ACTIVITY_EXTRA_CONNECTIONS = "MODAL_ACTIVITY_EXTRA_CONNECTIONS"

        /**
         * Creates a new fragment instance with its arguments already set.
         */
        fun create(modalManagerId: Int, targetInterfaceId: Int, segueConnections: SegueConnections): ModalFragment {
            // The fragment keeps all three values in its arguments, so they survive recreation and
            // are read back through arguments.
            val f = ModalFragment()
            f.arguments = Bundle().apply {
                this.putInt(MODAL_FRAGMENT_EXTRA_MODAL_FRAGMENT_ID, modalManagerId)
                this.putInt(MODAL_ACTIVITY_EXTRA_TARGET_STORYBOARD_INTERFACE_ID, targetInterfaceId)
                this.putParcelable(MODAL_ACTIVITY_EXTRA_CONNECTIONS, segueConnections)
            }

            return f
        }

        @JvmStatic
        fun newInstance(modalManagerId: Int, targetInterfaceId: Int, connections: SegueConnections): ModalFragment =
                create(modalManagerId, targetInterfaceId, connections)
    }
}
