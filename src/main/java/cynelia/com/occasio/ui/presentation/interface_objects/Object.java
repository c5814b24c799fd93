package cynelia.com.occasio.ui.presentation.interface_objects;

import android.content.Context;

import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.ModalFragment;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;

/**
 * Base of objects that have no view of their own (beacon listeners, map annotations, segmented
 * control items). The Parent getters answer through the parent the object was created in.
 */
public abstract class Object<P extends IObjectProperties> implements IObject<P> {
    private final ParentHelper<P> mParentHelper;

    public Object(Parent parent, P properties) {
        this.mParentHelper = new ParentHelper<>(parent, properties);
    }

    @Override
    public P getProperties() {
        return mParentHelper.getProperties();
    }

    @Override
    public Context getContext() {
        return mParentHelper.getContext();
    }

    @Override
    public MainActivity getMainActivity() {
        return mParentHelper.getMainActivity();
    }

    @Override
    public InterfaceFragment getInterfaceFragment() {
        return mParentHelper.getInterfaceFragment();
    }

    @Override
    public ModalFragment getModalFragment() {
        return mParentHelper.getModalFragment();
    }

    @Override
    public PushFragment getPushFragment() {
        return mParentHelper.getPushFragment();
    }

    @Override
    public StoryboardInterface getStoryboardInterface() {
        return mParentHelper.getStoryboardInterface();
    }
}
