package cynelia.com.occasio.ui.presentation.menu_controls;

import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Properties of a toolbar control; the id doubles as the menu item id.
 */
public abstract class InterfaceControlProperties<C extends InterfaceControl> extends IObjectProperties<C> {

    public InterfaceControlProperties(ObjectDefinition definition, VariableScope variableScope, ViewContext viewContext) {
        super(definition, variableScope, viewContext);
    }
}
