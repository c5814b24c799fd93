package cynelia.com.occasio.scanning.beacon.client.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the services that run a beacon scan. They are started, never bound.
 */
public abstract class BeaconBaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
