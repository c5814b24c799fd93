package wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import atd.parameter.ParameterException;
import atd.strings.EncodedStrings;

/**
 * Reports whether Wi-Fi scanning stays available when Wi-Fi is off. Its gate is API level
 * JELLY_BEAN_MR2, lower than the other probes; below that it throws ParameterException with
 * UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED.
 */
public final class ScanAlwaysAvailableProbe extends BaseWifiProbe {
    @Override public String getName() { return EncodedStrings.decode(-138597258553920L); }

    @SuppressLint("MissingPermission")
    @Override protected Boolean collect(Context context) throws ParameterException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return getWifiManager(context).isScanAlwaysAvailable();
        }
        else {
            throw new ParameterException(ParameterException.Reason.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, null);
        }
    }
}
