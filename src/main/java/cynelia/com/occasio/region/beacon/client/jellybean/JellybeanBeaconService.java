/*
 * Service that hosts the legacy LE scan. onStartCommand starts scanning on the shared beacon
 * client when it is the Jellybean variant, each scan result is parsed into a Beacon and passed to
 * BeaconManager, and onDestroy stops the scan. A single callback field is used for both start and
 * stop, so stopLeScan can match the scan it ends.
 */
package cynelia.com.occasio.region.beacon.client.jellybean;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;

import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.region.base.client.ClientNotFound;
import cynelia.com.occasio.region.beacon.manager.Beacon;
import cynelia.com.occasio.region.beacon.manager.BeaconManager;
import cynelia.com.occasio.scanning.beacon.client.BeaconClientProvider;
import cynelia.com.occasio.scanning.beacon.client.base.BeaconBaseService;
import cynelia.com.occasio.scanning.beacon.client.base.BeaconClient;

public class JellybeanBeaconService extends BeaconBaseService {
    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Every advertisement packet is parsed and forwarded as it arrives; there is no
            // filtering or batching here.
            Beacon beacon = BeaconClient.parseBeacon(scanRecord, rssi);
            Log.v("JellybeanBeaconService", "onScanResult: " + beacon);

            BeaconManager.getInstance().handleBeacon(beacon);
        }
    };

    private JellybeanBeaconClient getBeaconClient() {
        BeaconClientProvider beaconClient = BeaconClientProvider.BeaconScannerHolder.getInstance();
        // Gives null when the provider holds another client variant, which callers log as
        // ClientNotFound.
        return beaconClient instanceof JellybeanBeaconClient ? (JellybeanBeaconClient) beaconClient : null;
    }

    @Override
    public void onDestroy() {
        JellybeanBeaconClient client = getBeaconClient();
        if (client != null) {
            client.stopScan(scanCallback);
        } else {
            Logger.logException(new ClientNotFound());
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JellybeanBeaconClient client = getBeaconClient();
        if (client != null) {
            client.startScan(scanCallback);
        } else {
            Logger.logException(new ClientNotFound());
        }
        // START_STICKY asks the system to recreate the service after killing it, which calls
        // onStartCommand again and restarts the scan.
        return START_STICKY;
    }
}
