/*
 * Drives Bluetooth LE scanning through the older BluetoothAdapter.startLeScan API, limited to the
 * UUIDs of the registered beacon filters. startBeaconService launches JellybeanBeaconService,
 * which calls startScan and stopScan with its own callback. The scanning flag records that a scan
 * was started, so that a second start stops the earlier one first.
 */
package cynelia.com.occasio.region.beacon.client.jellybean;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.region.beacon.manager.BeaconManager;
import cynelia.com.occasio.scanning.beacon.client.base.BeaconClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class JellybeanBeaconClient extends BeaconClient {
    private boolean scanning = false;

    public JellybeanBeaconClient(BluetoothAdapter bluetoothAdapter) {
        super(bluetoothAdapter);
    }

    /**
     * Skips null filters and filters without a UUID, so an empty or UUID-less filter set gives an
     * empty array.
     */
    private UUID[] getScanFilterUuids() {
        Set<BeaconManager.BeaconObserver.BeaconFilter> filters = getFilters();
        List<UUID> uuids = new ArrayList<>();

        for (BeaconManager.BeaconObserver.BeaconFilter filter : filters) {
            if (filter != null) {
                UUID uuid = filter.getUuid();
                if (uuid != null) {
                    uuids.add(uuid);
                }
            }
        }
        return uuids.toArray(new UUID[uuids.size()]);
    }

    @Override
    protected String getLogTag() {
        return "JellybeanBeaconClient";
    }

    @Override
    public void startBeaconService() {
        Context context = BaseOccasioApplication.getContext();
        try {
            context.startService(new Intent(context, JellybeanBeaconService.class));
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.logException(e);
        }
    }

    public void startScan(BluetoothAdapter.LeScanCallback callback) {
        // A scan that is already running is stopped before a new one starts. stopLeScan matches on
        // the callback, so this ends the old scan only when the same callback is passed again, as
        // the service does.
        if (scanning) {
            stopScan(callback);
        }
        UUID[] uuids = getScanFilterUuids();
        // With no UUIDs no scan is started at all, rather than an unfiltered scan of every device.
        if (uuids.length > 0) {
            boolean success = bluetoothAdapter.startLeScan(uuids, callback);
            // The flag is set even when the start fails, so the next start still calls stopLeScan
            // first.
            scanning = true;
            if (!success) {
                Log.d("JellybeanBeaconClient", "Bluetooth scan failure: JellyBean variant");
                Logger.logException(new Exception("Bluetooth scan failure: JellyBean variant"));
            }
        } else {
            Log.d("JellybeanBeaconClient", "Null or Empty filters");
        }
    }

    public void stopScan(BluetoothAdapter.LeScanCallback callback) {
        scanning = false;
        bluetoothAdapter.stopLeScan(callback);
    }
}
