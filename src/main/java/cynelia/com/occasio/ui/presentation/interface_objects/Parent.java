package cynelia.com.occasio.ui.presentation.interface_objects;

import android.content.Context;

import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.ModalFragment;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;

/**
 * Anything that can host objects and actions: the activity, its fragments and the views. Each
 * getter returns null when the host has no such ancestor.
 */
public interface Parent {

    Context getContext();

    MainActivity getMainActivity();

    InterfaceFragment getInterfaceFragment();

    ModalFragment getModalFragment();

    PushFragment getPushFragment();

    StoryboardInterface getStoryboardInterface();
}
