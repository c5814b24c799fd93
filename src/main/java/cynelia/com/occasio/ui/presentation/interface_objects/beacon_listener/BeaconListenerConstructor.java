/*
 * Builds BeaconListenerProperties from a view object definition, its variable scope and view
 * context; TYPE holds the "beacon_listener" type name for this kind of object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.beacon_listener;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class BeaconListenerConstructor implements ObjectConstructor.Definition<BeaconListenerProperties> {

    public static final String TYPE = "beacon_listener";

    @Override
    public BeaconListenerProperties init(ViewObjectDefinition def, VariableScope scope, ViewContext context) {
        return new BeaconListenerProperties(def, scope, context);
    }
}
