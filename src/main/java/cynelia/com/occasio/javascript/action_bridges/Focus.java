/*
 * Script action that moves focus back to the interface fragment of the current event's parent. The
 * static clearFocus helper can also be called directly, and it does nothing when the parent or its
 * fragment is null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import androidx.annotation.Nullable;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

public class Focus extends JavaScriptBridge {

  public static final String TYPE = "focus";
  public static final String TAG = "Focus";

  public static void clearFocus(@Nullable final Parent parent) {
    if (parent != null) {
      final InterfaceFragment fragment = parent.getInterfaceFragment();
      if (fragment != null) fragment.focusView();
    }
  }

  @Override
  public JavaScriptValue performAction(final JavaScriptValue actionValue) {
    // The action's arguments are ignored; only the event context active during this script call
    // decides which parent is used.
    final EventContext eventContext = JavaScriptEnvironment.getInstance().getEventContext();
    final Parent parent = eventContext.getParent();
    clearFocus(parent);
    return null;
  }
}
