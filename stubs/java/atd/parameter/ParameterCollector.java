package atd.parameter;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the device-data collector base of the Adyen 3-D Secure 2 SDK, which the served
 * adyen-3ds2 AAR does not hold under this name. A collector names its value, lists the permissions
 * it needs and reads the value from the platform.
 */
public abstract class ParameterCollector {

    public abstract String getName();

    /**
     * No permission unless a collector says otherwise.
     */
    protected List<String> getRequiredPermissions() {
        return Collections.emptyList();
    }

    protected abstract Object collect(Context context) throws ParameterException;
}
