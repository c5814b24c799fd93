/*
 * Decides whether a beacon scan may start and reads iBeacon data out of raw Bluetooth LE
 * advertisements. A scan starts only with an adapter, LE support, Bluetooth switched on and the
 * Bluetooth permission; it is retried whenever the adapter state changes. Observers that ask about
 * availability are kept and told when refreshPermissions runs. parseBeacon turns a scan record
 * into a Beacon for BeaconManager, or null.
 */
package cynelia.com.occasio.scanning.beacon.client.base;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.permissions.PermissionType;
import cynelia.com.occasio.region.beacon.manager.Beacon;
import cynelia.com.occasio.region.beacon.manager.BeaconManager;
import cynelia.com.occasio.region.beacon.receiver.BluetoothStateReceiver;
import cynelia.com.occasio.scanning.beacon.client.BeaconClientProvider;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Base of the Bluetooth LE beacon scanners. The scan itself runs in a service that the subclass
 * starts; this class decides whether it may run and reads iBeacon advertisements.
 */
public abstract class BeaconClient extends BeaconClientProvider {

    /**
     * Null on a device without Bluetooth.
     */
    protected final BluetoothAdapter bluetoothAdapter;

    /**
     * Holds the observers passed to isAvailable; refreshPermissions fires it.
     */
    private final UpdateManager updateManager = new UpdateManager();

    /**
     * Scanning resumes when Bluetooth is switched back on.
     */
    private final Observer adapterObserver = new Observer() {
        @Override
        protected void update() {
            startScan();
        }
    };

    public BeaconClient(BluetoothAdapter bluetoothAdapter) {
        this.bluetoothAdapter = bluetoothAdapter;
        // Registered for the client's lifetime, so every adapter state change calls startScan,
        // which does nothing while Bluetooth is off.
        BluetoothStateReceiver.BluetoothAdapterState.getInstance().getUpdateManager().subscribe(adapterObserver);
    }

    protected abstract String getLogTag();

    public abstract void startBeaconService();

    /**
     * The filters of every beacon observer together.
     */
    public Set<BeaconManager.BeaconObserver.BeaconFilter> getFilters() {
        return BeaconManager.getInstance().getFilters();
    }

    @Override
    public void refreshPermissions() {
        updateManager.fireUpdate();
    }

    @Override
    public void startScan() {
        Context context = BaseOccasioApplication.getContext();
        if (isAvailable(null) && isPowered() && PermissionType.BluetoothPermission.isGranted(context)) {
            startBeaconService();
        }
    }

    @Override
    public void requestBluetooth() {
        Context context = BaseOccasioApplication.getContext();
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean isAvailable(Observer observer) {
        if (observer != null) {
            updateManager.subscribe(observer);
        }
        // The observer is kept even when this returns false, so it still hears later permission
        // changes.
        return bluetoothAdapter != null
                && BaseOccasioApplication.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    @Override
    public boolean isPowered() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Reads an iBeacon from an advertisement: a manufacturer-specific field of company 0x004C
     * holding 0x02 0x15, the 16-byte uuid, the major and the minor (big-endian). Returns null for
     * any other advertisement.
     */
    public static Beacon parseBeacon(byte[] scanRecord, int rssi) {
        if (scanRecord == null) {
            return null;
        }
        int index = 0;
        while (index < scanRecord.length) {
            // Each structure is a length byte followed by that many bytes (type, then data); for
            // example 02 01 06 spans three bytes and the next one starts at index 3.
            int length = scanRecord[index] & 0xFF;
            // A zero length or a structure running past the end stops the whole parse.
            if (length == 0 || index + length >= scanRecord.length) {
                return null;
            }
            int type = scanRecord[index + 1] & 0xFF;
            int data = index + 2;
            // 26 bytes is type, two company bytes (little-endian, hence 0x4C then 0x00), two
            // prefix bytes, 16 uuid bytes, major, minor and one more byte, which is not read.
            if (type == 0xFF && length >= 26
                    && (scanRecord[data] & 0xFF) == 0x4C && (scanRecord[data + 1] & 0xFF) == 0x00
                    && (scanRecord[data + 2] & 0xFF) == 0x02 && (scanRecord[data + 3] & 0xFF) == 0x15) {
                long most = 0;
                long least = 0;
                for (int i = 0; i < 8; i++) {
                    most = (most << 8) | (scanRecord[data + 4 + i] & 0xFF);
                    least = (least << 8) | (scanRecord[data + 12 + i] & 0xFF);
                }
                // For example, the bytes 0x01 0x2C give 256 + 44 = 300.
                int major = ((scanRecord[data + 20] & 0xFF) << 8) | (scanRecord[data + 21] & 0xFF);
                int minor = ((scanRecord[data + 22] & 0xFF) << 8) | (scanRecord[data + 23] & 0xFF);
                // Upper case to match Beacon's uuid; Locale.ROOT keeps the result the same in
                // every locale.
                String uuid = new UUID(most, least).toString().toUpperCase(Locale.ROOT);
                return new Beacon(uuid, major, minor, rssi);
            }
            index += length + 1;
        }
        return null;
    }
}
