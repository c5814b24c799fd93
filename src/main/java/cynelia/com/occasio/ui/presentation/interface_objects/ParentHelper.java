package cynelia.com.occasio.ui.presentation.interface_objects;

import android.content.Context;

import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.ModalFragment;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;

/**
 * Implements Parent for objects and views by asking the parent they were created in, and keeps
 * their properties.
 */
public class ParentHelper<P> implements Parent {
    private final Parent mParent;
    private final P mProperties;

    public ParentHelper(Parent parent, P properties) {
        this.mParent = parent;
        this.mProperties = properties;
    }

    public P getProperties() {
        return mProperties;
    }

    @Override
    public Context getContext() {
        return mParent.getContext();
    }

    @Override
    public MainActivity getMainActivity() {
        return mParent.getMainActivity();
    }

    @Override
    public InterfaceFragment getInterfaceFragment() {
        return mParent.getInterfaceFragment();
    }

    @Override
    public ModalFragment getModalFragment() {
        return mParent.getModalFragment();
    }

    @Override
    public PushFragment getPushFragment() {
        return mParent.getPushFragment();
    }

    @Override
    public StoryboardInterface getStoryboardInterface() {
        return mParent.getStoryboardInterface();
    }
}
