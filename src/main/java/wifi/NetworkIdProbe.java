package wifi;

import android.annotation.SuppressLint;
import android.content.Context;

import atd.parameter.ParameterException;
import atd.strings.EncodedStrings;

/**
 * Reports the network id of the current Wi-Fi connection, boxed to Integer; a missing manager or
 * connection info ends in ParameterException.
 */
public final class NetworkIdProbe extends BaseWifiProbe {
    @Override public String getName() { return EncodedStrings.decode(-138657388096064L); }

    @SuppressLint("MissingPermission")
    @Override protected Integer collect(Context context) throws ParameterException {
        return getWifiInfo(context).getNetworkId();
    }
}
