package wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import atd.parameter.ParameterException;
import atd.strings.EncodedStrings;

/**
 * Reports whether the Wi-Fi hardware supports preferred network offload. Below API level Lollipop
 * it throws ParameterException with UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED rather than returning a
 * value.
 */
public final class PreferredNetworkOffloadProbe extends BaseWifiProbe {
    @Override public String getName() { return EncodedStrings.decode(-138584373652032L); }

    @SuppressLint("MissingPermission")
    @Override protected Boolean collect(Context context) throws ParameterException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getWifiManager(context).isPreferredNetworkOffloadSupported();
        }
        else {
            throw new ParameterException(ParameterException.Reason.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        }
    }
}
