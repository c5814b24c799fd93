/*
 * A named value that can be read either while recording its update sources or without tracking
 * them.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.update_notifications.IUpdatables;

public interface AnyProperty<T> {
    String getName();
    T getOptionalValue(IUpdatables updatables);
    T getOptionalValueIgnoringUpdates();
}
