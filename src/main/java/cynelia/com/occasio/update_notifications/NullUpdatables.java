/*
 * A single shared IUpdatables that is always empty: the private constructor leaves INSTANCE as the
 * only object, and its iterator and size agree with add never storing anything.
 */
package cynelia.com.occasio.update_notifications;

import cynelia.com.occasio.scream.nodes.UpdatingType;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

/**
 * Updatables that drop every source added, for one-off reads that never subscribe.
 */
public final class NullUpdatables extends AbstractSet<UpdatingType> implements IUpdatables {
    public static final NullUpdatables INSTANCE = new NullUpdatables();

    private NullUpdatables() {

    }

    @Override
    public boolean add(UpdatingType updatingType) {
        // Returning false tells the caller, under the Set contract, that the set did not change.
        return false;
    }

    @Override
    public Iterator<UpdatingType> iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public int size() {
        return 0;
    }
}
