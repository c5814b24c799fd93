package cynelia.com.occasio.update_notifications;

import cynelia.com.occasio.scream.nodes.UpdatingType;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

/**
 * Updatables that stay empty: adding a source is refused, so nothing is ever subscribed to.
 */
public final class EmptyUpdatables extends AbstractSet<UpdatingType> implements IUpdatables {
    public static final EmptyUpdatables INSTANCE = new EmptyUpdatables();

    private EmptyUpdatables() {

    }

    @Override
    public boolean add(UpdatingType updatingType) {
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
