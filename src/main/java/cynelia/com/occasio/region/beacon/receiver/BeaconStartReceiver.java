/*
 * Receives any broadcast it is registered for and, whatever the intent's action or extras, starts
 * scanning on the shared beacon scanner held by BeaconClientProvider.
 */
package cynelia.com.occasio.region.beacon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cynelia.com.occasio.scanning.beacon.client.BeaconClientProvider;

/**
 * Broadcast receiver that starts the beacon scanner.
 */
public class BeaconStartReceiver extends BroadcastReceiver {

    public BeaconStartReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BeaconClientProvider.BeaconScannerHolder.getInstance().startScan();
    }
}
