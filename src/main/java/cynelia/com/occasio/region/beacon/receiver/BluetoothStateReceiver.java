/*
 * Tracks the Bluetooth adapter state. The first getInstance call creates the single state holder
 * and registers a BluetoothStateReceiver for adapter state-change broadcasts on the application
 * context. Each such broadcast passes the new state to the holder, which notifies its
 * UpdateManager listeners only when the value actually differs from the stored one.
 */
package cynelia.com.occasio.region.beacon.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.UpdateManager;

public class BluetoothStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            BluetoothAdapterState state = BluetoothAdapterState.getInstance();
            // The stored state is the fallback value, so a broadcast without EXTRA_STATE compares
            // equal, changes nothing and fires no update.
            state.updateState(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, state.state));
        }
    }


    /**
     * Keeps track of the Bluetooth adapter state and notifies its listeners when it changes.
     */
    public static class BluetoothAdapterState implements UpdatingType {
        private static BluetoothAdapterState instance;

        private final UpdateManager updateManager;

        /**
         * Starts at -1 so the first broadcast carrying a real adapter state counts as a change and
         * notifies listeners.
         */
        private int state = -1;

        public BluetoothAdapterState() {
            updateManager = new UpdateManager();
        }

        /**
         * Synchronized so concurrent first calls cannot create two holders or register the
         * receiver twice; later calls just return the existing holder.
         */
        public static synchronized BluetoothAdapterState getInstance() {
            if (instance == null) {
                instance = new BluetoothAdapterState();
                BaseOccasioApplication.getContext()
                        .registerReceiver(new BluetoothStateReceiver(), new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            }

            return instance;

        }

        private void updateState(int newState) {
            // Repeated broadcasts of the same state are dropped here, so listeners hear each
            // distinct transition once.
            if (newState != state) {
                state = newState;

                getInstance().updateManager.fireUpdate();
            }
        }

        @Override
        public UpdateManager getUpdateManager() {
            return updateManager;
        }
    }
}
