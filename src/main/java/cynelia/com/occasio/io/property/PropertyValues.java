/*
 * Reads a property by passing the shared NullUpdatables instance in place of a tracking set.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.update_notifications.NullUpdatables;

public final class PropertyValues {
    public static Object ignoreUpdates(AnyProperty anyProperty) {
        return anyProperty.getOptionalValue(NullUpdatables.INSTANCE);
    }
}
