/*
 * Process-wide manager that notifies each observer registered with a key when a published key set
 * contains that key. An observer with a null condition matches nothing, and so does a publish of a
 * null set.
 */
package cynelia.com.occasio.update_notifications;

import java.util.Set;

public final class KeySetUpdateManager extends DetailedUpdateManager<Set<String>, String> {
	private static KeySetUpdateManager instance;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized KeySetUpdateManager getInstance() {
		if (instance == null) {
			instance = new KeySetUpdateManager();
		}

		return instance;
	}

	@Override
	public void addObserverWithCondition(DetailedObserver<Set<String>, String> observer, String condition) {
		super.addObserverWithCondition(observer, condition);
	}

	@Override
	public boolean matchesCondition(String observerCondition, Set<String> updateKeys) {
		if (updateKeys == null || observerCondition == null) {
			return false;
		}

		return updateKeys.contains(observerCondition);
	}

	public void publishUpdate(Set<String> updateKeys) {
		super.notifyObservers(updateKeys);
	}

}
