/*
 * Turns beacon sightings from BeaconManager into actions on this object: an appearing beacon fires
 * "beacon_appear" and a disappearing one fires "beacon_disappear", each with a "Beacon" set (uuid,
 * major, minor) and a "Transit" timestamp. The RSSI threshold property controls registration with
 * the manager, and the beacons collection property supplies the filters the manager asks for.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.beacon_listener;

import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.BeaconSet;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.region.beacon.manager.Beacon;
import cynelia.com.occasio.region.beacon.manager.BeaconManager;
import cynelia.com.occasio.scream.schema.collections.StaticCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BeaconListener extends cynelia.com.occasio.ui.presentation.interface_objects.Object<BeaconListenerProperties> implements BeaconManager.BeaconObserver {

    public static final String TAG = "BeaconListener";

    private final ApplierContainer applierContainer = new ApplierContainer();

    BeaconListener(Parent edi, BeaconListenerProperties properties) {
        super(edi, properties);

        // Removing before adding leaves one registration when the threshold changes; a null
        // threshold registers with Integer.MIN_VALUE, the lowest int value.
        applierContainer.apply(new SingleApplier<Number>(){

            @Override
            public void apply(Number rssiThreshold) {
                BeaconManager.getInstance().removeObserver(BeaconListener.this);
                BeaconManager.getInstance().addObserver(BeaconListener.this, (rssiThreshold == null) ? Integer.MIN_VALUE : rssiThreshold.intValue());
            }
        }, getProperties().mRssi);
    }

    @Override
    public void beaconDidAppear(Beacon beacon) {
        Map<String, Type.Any<?>> params = new HashMap<>();
        params.put("Beacon", new BeaconSet(beacon.getUuid(), beacon.getMajor(), beacon.getMinor()));
        // Appear stamps Transit with the current wall-clock time, while disappear uses the
        // timestamp the manager passes in.
        params.put("Transit", new TStamp(System.currentTimeMillis()));
        // Parameters reach actions only under keys bound for this event in the action bindings;
        // the result, false when no action is enabled, is ignored.
        getProperties().performAction(this, "beacon_appear", params);
    }

    @Override
    public void beaconDidDisappear(Beacon beacon, long timestamp, long duration, int rssi) {
        Map<String, Type.Any<?>> params = new HashMap<>();
        params.put("Beacon", new BeaconSet(beacon.getUuid(), beacon.getMajor(), beacon.getMinor()));
        // The duration and rssi arguments are not passed on to the actions.
        params.put("Transit", new TStamp(timestamp));
        getProperties().performAction(this, "beacon_disappear", params);
    }

    @Override
    public Set<BeaconManager.BeaconObserver.BeaconFilter> getBeaconFilters(IUpdatables addTo) {
        // addTo is passed through to the property read; with no collection value the method
        // returns an empty set, and copying the values into a HashSet collapses duplicate beacon
        // sets.
        StaticCollection<?, BeaconSet> filters = getProperties().mBeacons.getOptionalValue(addTo);
        if (filters != null) {
            return new HashSet<BeaconManager.BeaconObserver.BeaconFilter>(filters.getValues());
        }
        else {
            return Collections.emptySet();
        }
    }
}
