package cynelia.com.occasio.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Fragment bound to one storyboard interface and to the segue connections it was opened with. It
 * lives inside a PushFragment, and its variable scope is built from the connections.
 */
public abstract class ConnectedFragment extends Fragment implements Parent {

    private static final String ARGUMENT_STORYBOARD_PATH = "CONNECTED_FRAGMENT_ARGUMENT_STORYBOARD_PATH";
    private static final String ARGUMENT_STORYBOARD_INTERFACE_ID = "CONNECTED_FRAGMENT_ARGUMENT_STORYBOARD_INTERFACE_ID";
    private static final String ARGUMENT_RESTORATION_ID = "CONNECTED_FRAGMENT_ARGUMENT_RESTORATION_ID";
    private static final String ARGUMENT_CONNECTIONS = "CONNECTED_FRAGMENT_ARGUMENT_CONNECTIONS";

    private VariableScope mVariableScope;

    /**
     * @param storyboardPath tag of the push fragment the interface is shown in
     * @param storyboardInterfaceId id of the storyboard interface
     * @param restorationId name under which the fragment is kept
     * @param connections values handed on by the segue that opened the interface
     */
    public static Bundle createBaseArguments(String storyboardPath, int storyboardInterfaceId,
                                             String restorationId, SegueConnections connections) {
        Bundle args = new Bundle();
        args.putString(ARGUMENT_STORYBOARD_PATH, storyboardPath);
        args.putInt(ARGUMENT_STORYBOARD_INTERFACE_ID, storyboardInterfaceId);
        args.putString(ARGUMENT_RESTORATION_ID, restorationId);
        args.putParcelable(ARGUMENT_CONNECTIONS, connections);
        return args;
    }

    /**
     * Never null: an interface opened without connections gets an empty set.
     */
    public SegueConnections getConnections() {
        SegueConnections connections = getArguments() != null ? getArguments().<SegueConnections>getParcelable(ARGUMENT_CONNECTIONS) : null;
        return connections != null ? connections : new SegueConnections();
    }

    /**
     * Built once, on first use, from the connections.
     */
    public VariableScope getVariableScope() {
        if (mVariableScope == null) {
            mVariableScope = getConnections().createScope();
        }
        return mVariableScope;
    }

    @Override
    public StoryboardInterface getStoryboardInterface() {
        return BaseOccasioApplication.getStoryboard().getStoryboardInterface(
                requireArguments().getInt(ARGUMENT_STORYBOARD_INTERFACE_ID, -1));
    }

    /**
     * True when this interface is not the root of its push stack.
     */
    public boolean canPop() {
        PushFragment pushFragment = getPushFragment();
        return pushFragment != null && pushFragment.getChildFragmentManager().getBackStackEntryCount() > 0;
    }

    /**
     * Back (or close) leaves this interface when it can be popped or closes a modal.
     */
    public boolean isBackNavigationAllowed() {
        return canPop() || isModal();
    }

    public boolean isModal() {
        return getModalFragment() != null;
    }

    /**
     * @return true when the back press was handled here
     */
    public boolean handleBackPressed() {
        return false;
    }

    /**
     * Called just before this interface is popped off its push stack.
     */
    public void onPopStack() {
    }

    /**
     * Called when the tabs around this interface are reset.
     */
    public void onTabsReset() {
    }

    @Override
    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    public InterfaceFragment getInterfaceFragment() {
        return null;
    }

    /**
     * The nearest enclosing modal, or null outside modals.
     */
    @Override
    public ModalFragment getModalFragment() {
        for (Fragment f = getParentFragment(); f != null; f = f.getParentFragment()) {
            if (f instanceof ModalFragment) {
                return (ModalFragment) f;
            }
        }
        return null;
    }

    /**
     * The push fragment this interface is shown in.
     */
    @Override
    public PushFragment getPushFragment() {
        for (Fragment f = getParentFragment(); f != null; f = f.getParentFragment()) {
            if (f instanceof PushFragment) {
                return (PushFragment) f;
            }
        }
        return null;
    }
}
