package wifi;

import android.annotation.SuppressLint;
import android.content.Context;

import atd.parameter.ParameterException;
import atd.strings.EncodedStrings;

/**
 * Reports the SSID of the current Wi-Fi connection; a missing manager or connection info ends in
 * ParameterException, otherwise the value is passed on as returned.
 */
public final class SsidProbe extends BaseWifiProbe {
    @Override public String getName() { return EncodedStrings.decode(-138670272997952L); }

    @SuppressLint("MissingPermission")
    @Override protected String collect(Context context) throws ParameterException {
        return getWifiInfo(context).getSSID();
    }
}
