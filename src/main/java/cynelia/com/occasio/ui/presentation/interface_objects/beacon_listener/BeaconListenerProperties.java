/*
 * Holds a beacon listener's beacons collection, RSSI threshold and background-listening flag, each
 * resolved against the object's variable scope, and creates the BeaconListener that reads them.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.beacon_listener;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.BeaconSet;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

final class BeaconListenerProperties extends IObjectProperties<BeaconListener>{

    final Property<StaticDefinedCollection<BeaconSet>> mBeacons;
    final Property<Number> mRssi;
    private final Property<Bool> mListenInBackground;

    /**
     * The superclass constructor registers visibility and variable properties first, then these
     * three are read from the definition's properties and registered too.
     */
    public BeaconListenerProperties(ViewObjectDefinition od, VariableScope variableScope, ViewContext viewContext) {
        super(od, variableScope, viewContext);
        mBeacons = new Property<>(StaticDefinedCollection.constructor(), od.getProperties(), "beacons", variableScope);

        mRssi = new Property<Number>(Number.CREATOR, od.getProperties(), "rssi", variableScope);
        mListenInBackground = new Property<Bool>(Bool.CREATOR, od.getProperties(), "listen_in_background", variableScope);
        register(mBeacons, mRssi, mListenInBackground);
    }

    @Override
    public BeaconListener init(Parent parent, IObjectProperties templateActionParentProperties) {
        // The template parent id is copied only when a template action parent is given and has
        // one; otherwise it keeps its current value (-1 by default), so a forwarded template event
        // in findEnabledActions logs an error instead of finding actions.
        if(templateActionParentProperties != null && templateActionParentProperties.getTemplateParentId() != -1) {
            setTemplateParentId(templateActionParentProperties.getTemplateParentId());
        }
        // Each call builds a new listener, and that listener's constructor registers it with
        // BeaconManager.
        return new BeaconListener(parent, this);
    }
}
