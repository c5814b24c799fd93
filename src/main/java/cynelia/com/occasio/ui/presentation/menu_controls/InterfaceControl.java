package cynelia.com.occasio.ui.presentation.menu_controls;

import android.view.Menu;

import cynelia.com.occasio.ui.presentation.GlobalToolbar;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

/**
 * A control shown in the toolbar as a menu item. Selecting the item runs the control's "select"
 * actions.
 */
public abstract class InterfaceControl<P extends InterfaceControlProperties> extends cynelia.com.occasio.ui.presentation.interface_objects.Object<P> {

    public InterfaceControl(Parent parent, P properties) {
        super(parent, properties);
    }

    /**
     * Adds this control's item to the toolbar menu, with the control's id as the item id.
     */
    public abstract void addMenuItem(Menu menu, GlobalToolbar toolbar);

    public void selected() {
        getProperties().performAction(this, "select");
    }
}
