package cynelia.com.occasio.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.storyboard.StoryboardInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Navigation stack of storyboard interfaces, shown in the main activity, in each tab and in each
 * modal. The first interface is the root and is never popped; every later push goes on the child
 * back stack.
 */
public class PushFragment extends Fragment {

    private static final String ARGUMENT_TAG = "PUSH_FRAGMENT_ARGUMENT_TAG";
    private static final String ARGUMENT_ROOT_INTERFACE_ID = "PUSH_FRAGMENT_ARGUMENT_ROOT_INTERFACE_ID";
    private static final String ARGUMENT_CONNECTIONS = "PUSH_FRAGMENT_ARGUMENT_CONNECTIONS";

    /**
     * Live push fragments by tag, so a tab can reset its stack by name.
     */
    private static final Map<String, PushFragment> sInstances = new HashMap<>();

    private int mPushCount = 0;

    /**
     * @param tag name of this stack
     * @param interfaceId storyboard interface shown at the root, -1 for an empty stack
     * @param connections values handed to the root interface
     */
    public static PushFragment newInstance(String tag, int interfaceId, SegueConnections connections) {
        PushFragment fragment = new PushFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_TAG, tag);
        args.putInt(ARGUMENT_ROOT_INTERFACE_ID, interfaceId);
        args.putParcelable(ARGUMENT_CONNECTIONS, connections);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pops the stack registered under tag back to its root interface.
     */
    public static void resetToRoot(String tag) {
        PushFragment fragment = sInstances.get(tag);
        if (fragment != null) {
            fragment.popToRoot();
        }
    }

    private String getStackTag() {
        String tag = getArguments() != null ? getArguments().getString(ARGUMENT_TAG) : null;
        return tag != null ? tag : getTag();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstances.put(getStackTag(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sInstances.get(getStackTag()) == this) {
            sInstances.remove(getStackTag());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        frameLayout.setId(ResourceIds.push_fragment_container);
        return frameLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the first view pushes the root: when the view is made again (a tab shown again, or
        // recreation) the child fragment manager still holds the stack.
        if (savedInstanceState == null && mPushCount == 0 && getArguments() != null) {
            int rootInterfaceId = getArguments().getInt(ARGUMENT_ROOT_INTERFACE_ID, -1);
            if (rootInterfaceId != -1) {
                push(rootInterfaceId, getArguments().<SegueConnections>getParcelable(ARGUMENT_CONNECTIONS), false);
            }
        }
    }

    /**
     * Shows the storyboard interface target on top of this stack. The first interface becomes the
     * root; later ones can be popped with back.
     */
    public void push(int target, SegueConnections connections, boolean animated) {
        StoryboardInterface storyboardInterface = BaseOccasioApplication.getStoryboard().getStoryboardInterface(target);
        if (storyboardInterface == null) {
            Logger.logError("No storyboard interface with id " + target);
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        String fragmentTag = getStackTag() + "/" + target + "/" + mPushCount++;
        ConnectedFragment fragment = storyboardInterface.createInterface(getStackTag(), fragmentTag,
                connections != null ? connections : new SegueConnections());
        boolean isRoot = fragmentManager.findFragmentById(ResourceIds.push_fragment_container) == null;
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction()
                .setReorderingAllowed(true);
        if (animated && !isRoot) {
            transaction.setTransition(androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        transaction.replace(ResourceIds.push_fragment_container, fragment, fragmentTag);
        if (!isRoot) {
            transaction.addToBackStack(fragmentTag);
        }
        transaction.commit();
    }

    /**
     * The interface on top of the stack, or null before the first push.
     */
    public ConnectedFragment getTopFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentById(ResourceIds.push_fragment_container);
        return fragment instanceof ConnectedFragment ? (ConnectedFragment) fragment : null;
    }

    /**
     * Lets the top interface handle back first, then pops it unless it is the root.
     *
     * @return true when the back press was handled
     */
    public boolean handleBackPress() {
        ConnectedFragment top = getTopFragment();
        if (top != null && top.handleBackPressed()) {
            return true;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            if (top != null) {
                top.onPopStack();
            }
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Pops every interface above the root.
     */
    public void popToRoot() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * The nearest enclosing modal, or null outside modals.
     */
    public ModalFragment getModalFragment() {
        for (Fragment f = getParentFragment(); f != null; f = f.getParentFragment()) {
            if (f instanceof ModalFragment) {
                return (ModalFragment) f;
            }
        }
        return null;
    }
}
