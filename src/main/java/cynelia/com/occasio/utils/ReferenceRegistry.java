package cynelia.com.occasio.utils;

import android.util.SparseArray;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Hands out integer ids for objects that cannot travel in an intent, so the receiver can look the
 * object up again. Ids start at 1 and are not reused.
 */
public class ReferenceRegistry<T> {
    private final SparseArray<T> mObjects = new SparseArray<>();
    private final Map<T, Integer> mIds = new IdentityHashMap<>();
    private int mNextId = 1;

    protected ReferenceRegistry() {

    }

    /**
     * Registering an object again gives its existing id.
     */
    public synchronized int register(T object) {
        final Integer existing = mIds.get(object);
        if (existing != null) {
            return existing;
        }
        final int id = mNextId++;
        mObjects.put(id, object);
        mIds.put(object, id);
        return id;
    }

    public synchronized void unregister(int id) {
        final T object = mObjects.get(id);
        if (object != null) {
            mObjects.remove(id);
            mIds.remove(object);
        }
    }

    /**
     * @return null for an unknown or unregistered id
     */
    public synchronized T get(int id) {
        return mObjects.get(id);
    }

    /**
     * The object's id; one not registered yet is registered now (a LookupListener is found by the
     * id it looks up here).
     */
    public synchronized int getId(T object) {
        return register(object);
    }
}
