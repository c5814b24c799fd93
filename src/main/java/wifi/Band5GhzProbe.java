/*
 * Reports whether the Wi-Fi hardware supports the 5 GHz band, asking the WifiManager from
 * BaseWifiProbe. Below API level Lollipop it throws ParameterException with
 * UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED instead of returning a value.
 */
package wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import atd.parameter.ParameterException;
import atd.strings.EncodedStrings;

public final class Band5GhzProbe extends BaseWifiProbe {
    @Override public String getName() { return EncodedStrings.decode(-138773352213056L); }

    @SuppressLint("MissingPermission")
    @Override protected Boolean collect(Context context) throws ParameterException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getWifiManager(context).is5GHzBandSupported();
        }
        else {
            throw new ParameterException(ParameterException.Reason.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        }
    }
}
