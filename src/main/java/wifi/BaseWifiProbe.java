/*
 * Shared base for the Wi-Fi probes. It declares the one permission they all require and offers two
 * lookups: getWifiManager reads the context's system service, and getWifiInfo reads that manager's
 * current connection info. Each lookup turns a null result into ParameterException with
 * UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, so subclasses never receive null from these helpers.
 */
package wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Collections;
import java.util.List;

import atd.parameter.ParameterCollector;
import atd.parameter.ParameterException;
import atd.strings.EncodedStrings;

abstract class BaseWifiProbe extends ParameterCollector {

    /**
     * A single-element immutable list holding the one required permission name.
     */
    @Override protected List<String> getRequiredPermissions() { return Collections.singletonList(EncodedStrings.decode(-139387532536384L)); }

    //retrieves the wifi information
    @SuppressLint("MissingPermission")
    WifiInfo getWifiInfo (Context context) throws ParameterException {
        // Going through getWifiManager means a missing manager also ends in ParameterException
        // before connection info is read.
        final WifiInfo wifiInfo = getWifiManager(context).getConnectionInfo();

        if (wifiInfo == null) {
            throw new ParameterException(ParameterException.Reason.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        } else {
            return wifiInfo;
        }
    }

    @SuppressLint("WifiManagerPotentialLeak")
    WifiManager getWifiManager(Context context) throws ParameterException {
        final WifiManager wifiManager =
            (WifiManager)context.getSystemService(EncodedStrings.decode(-138713222670912L));

        if (wifiManager == null) {
            throw new ParameterException(ParameterException.Reason.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        } else {
            return wifiManager;
        }
    }
}
