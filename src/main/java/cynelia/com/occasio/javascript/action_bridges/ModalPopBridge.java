/*
 * Script action that dismisses the topmost modal on the shared modal stack, ignoring the action's
 * arguments and returning null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.actions.segue.navigation.ModalStack;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptValue;

public class ModalPopBridge extends JavaScriptBridge {

    public static final String TYPE = "modal_pop";
    public static final String TAG = "ModalPopBridge";

    @Override
    public JavaScriptValue performAction(JavaScriptValue actionValue) {

        ModalStack modalStack = ModalStack.INSTANCE;
        modalStack.dismissTop();
        return null;
    }
}
