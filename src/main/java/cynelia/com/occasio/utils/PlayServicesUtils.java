package cynelia.com.occasio.utils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import cynelia.com.occasio.BaseOccasioApplication;

/**
 * Play services checks.
 */
public final class PlayServicesUtils {
    private PlayServicesUtils() {

    }

    /**
     * Whether a usable Play services is installed on this device.
     */
    public static boolean isGooglePlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(BaseOccasioApplication.getContext())
                == ConnectionResult.SUCCESS;
    }
}
