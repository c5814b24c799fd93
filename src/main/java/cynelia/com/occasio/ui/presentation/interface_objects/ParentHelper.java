/*
 * Gives objects and views their Parent answers by passing each getter on to the parent they were
 * created in, so a lookup walks up the chain of hosts until one answers directly. It also holds
 * the object's properties. A null parent ends the chain with null for every getter.
 */
package cynelia.com.occasio.ui.presentation.interface_objects;

import android.content.Context;

import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.ModalFragment;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;

/**
 * Implements Parent for objects and views by asking the parent they were created in, and keeps
 * their properties. The app's top-level objects are made without a parent, and answer null.
 */
public class ParentHelper<P> implements Parent {
    /**
     * May be null; every getter checks it before delegating.
     */
    private final Parent mParent;
    private final P mProperties;

    public ParentHelper(Parent parent, P properties) {
        this.mParent = parent;
        this.mProperties = properties;
    }

    /**
     * Returned as given to the constructor.
     */
    public P getProperties() {
        return mProperties;
    }

    @Override
    public Context getContext() {
        return mParent != null ? mParent.getContext() : null;
    }

    @Override
    public MainActivity getMainActivity() {
        return mParent != null ? mParent.getMainActivity() : null;
    }

    @Override
    public InterfaceFragment getInterfaceFragment() {
        return mParent != null ? mParent.getInterfaceFragment() : null;
    }

    @Override
    public ModalFragment getModalFragment() {
        return mParent != null ? mParent.getModalFragment() : null;
    }

    @Override
    public PushFragment getPushFragment() {
        return mParent != null ? mParent.getPushFragment() : null;
    }

    @Override
    public StoryboardInterface getStoryboardInterface() {
        return mParent != null ? mParent.getStoryboardInterface() : null;
    }
}
