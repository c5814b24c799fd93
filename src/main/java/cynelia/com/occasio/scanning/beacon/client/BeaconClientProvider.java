package cynelia.com.occasio.scanning.beacon.client;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.region.beacon.client.jellybean.JellybeanBeaconClient;
import cynelia.com.occasio.update_notifications.Observer;

/**
 * The app's beacon scanner. One client is shared by the app; the provider and the client are the
 * same object, reached through getInstance or the holder.
 */
public abstract class BeaconClientProvider {

    public static BeaconClientProvider getInstance() {
        return BeaconScannerHolder.getInstance();
    }

    /**
     * Reads the permission state again and tells whoever asked about availability.
     */
    public abstract void refreshPermissions();

    /**
     * Starts scanning for the beacons the observers want, when Bluetooth and permission allow.
     */
    public abstract void startScan();

    public void start() {
        startScan();
    }

    /**
     * Takes the user to where Bluetooth is switched on.
     */
    public abstract void requestBluetooth();

    /**
     * Whether the device can scan for beacons at all. The observer hears of permission and
     * adapter changes.
     */
    public abstract boolean isAvailable(Observer observer);

    public abstract boolean isPowered();

    public static final class BeaconScannerHolder {
        private static BeaconClientProvider instance;

        private BeaconScannerHolder() {
        }

        public static synchronized BeaconClientProvider getInstance() {
            if (instance == null) {
                Context context = BaseOccasioApplication.getContext();
                BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
                instance = new JellybeanBeaconClient(adapter);
            }
            return instance;
        }

        public static BeaconClientProvider getClient() {
            return getInstance();
        }
    }
}
