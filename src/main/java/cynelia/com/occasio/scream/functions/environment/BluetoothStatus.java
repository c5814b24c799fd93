/*
 * Script function that reports Bluetooth state as one of three enumeration values: powered_on,
 * powered_off or unsupported. The constructor subscribes an inner observer to the shared Bluetooth
 * adapter state. That observer forwards each adapter change to this instance's own UpdateManager.
 * execute adds the instance to updatables, so expressions that use the result receive those
 * forwarded updates and can re-evaluate.
 */
package cynelia.com.occasio.scream.functions.environment;

import cynelia.com.occasio.scanning.beacon.client.BeaconClientProvider;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.region.beacon.receiver.BluetoothStateReceiver;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

public class BluetoothStatus implements Function, UpdatingType {

    public static final String TYPE = "android_bluetoothStatus";
    private final UpdateManager updateManager = new UpdateManager();

    /**
     * Relays adapter-state changes to this function's listeners. It is also handed to isAvailable
     * below.
     */
    private final Observer observer = new Observer() {
        @Override
        protected void update() {
            updateManager.fireUpdate();
        }
    };

    public BluetoothStatus() {
        BluetoothStateReceiver.BluetoothAdapterState.getInstance().getUpdateManager().subscribe(observer);
    }

    @Override
    public UpdateManager getUpdateManager() {
        return updateManager;
    }

    @Override
    public final Enumeration execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // Registration happens before any check, so even an "unsupported" result is re-evaluated
        // when the adapter state changes.
        updatables.add(this);

        BeaconClientProvider beaconClient = BeaconClientProvider.BeaconScannerHolder.getClient();
        // The powered state is queried only when the client reports availability. Otherwise the
        // result is "unsupported" without asking about power.
        if (beaconClient.isAvailable(observer)) {
            if (beaconClient.isPowered()) {
                return new Enumeration("powered_on");
            }else{
                return new Enumeration("powered_off");
            }
        }
        else {
            return new Enumeration("unsupported");
        }
    }

    @Override
    public void activateFunction() {
        FunctionActivator.activate(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionActivator.deactivate(this);
    }
}
