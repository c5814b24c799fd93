/*
 * Reports the BSSID of the current Wi-Fi connection; a missing manager or connection info ends in
 * ParameterException, otherwise the value is passed on as returned.
 */
package wifi;

import android.annotation.SuppressLint;
import android.content.Context;

import atd.parameter.ParameterException;
import atd.strings.EncodedStrings;

public final class BssidProbe extends BaseWifiProbe {
    @Override public String getName() { return EncodedStrings.decode(-138760467311168L); }

    @SuppressLint("MissingPermission")
    @Override protected String collect(Context context) throws ParameterException {
        return getWifiInfo(context).getBSSID();
    }
}
