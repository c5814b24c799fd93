package wifi;

import android.annotation.SuppressLint;
import android.content.Context;

import atd.parameter.ParameterException;
import atd.strings.EncodedStrings;

/**
 * Reports the MAC address given by the current connection info; a missing manager or connection
 * info ends in ParameterException, otherwise the value is passed on as returned.
 */
public final class MacAddressProbe extends BaseWifiProbe {
    @Override public String getName() { return EncodedStrings.decode(-138958035806784L); }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override protected String collect(Context context) throws ParameterException {
        return getWifiInfo(context).getMacAddress();
    }
}
