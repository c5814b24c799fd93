/*
 * Manager side of the observer pattern. It weakly maps observers to a condition, and
 * notifyObservers calls postUpdate on each observer whose condition matches, as the subclass
 * judges it. Adding an observer also registers this manager with it, so the observer can later
 * remove itself from every manager.
 */
package cynelia.com.occasio.update_notifications;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class BaseUpdateManager<
		UpdateManager extends BaseUpdateManager<UpdateManager, Observer, Conditions, Condition>,
		Observer extends BaseObserver<UpdateManager, Observer, Conditions, Condition>,
		Conditions,
		Condition> {
	
	/**
	 * Weak keys let an observer that nothing else references be collected and drop out of
	 * notification.
	 */
	private final WeakHashMap<Observer, Condition> observerConditions = new WeakHashMap<>();
	
	protected abstract UpdateManager getSelf();
	
	protected BaseUpdateManager() {
	
	}
	
	protected void addObserver(Observer observer) {
		addObserverWithCondition(observer, null);
	}
	
	protected void addObserverWithCondition(Observer observer, Condition condition) {
		if (observer == null) {
			throw new RuntimeException();
		}
		
		observerConditions.put(observer, condition);
		observer.appendUpdateManagers(getSelf());
	}
	
	protected abstract boolean matchesCondition(Condition observerCondition, Conditions conditions);
	
	protected Collection<Condition> getConditions() {
		return observerConditions.values();
	}
	
	protected void notifyObservers(Conditions conditions) {
		// Iterating over a copy lets observers be removed or added during notification without
		// breaking the loop. An observer removed mid-loop is still notified in this round.
		for (Map.Entry<Observer, Condition> observerEntry : new ArrayList<>(observerConditions.entrySet())) {
			Observer observer = observerEntry.getKey();
			
			if ((observer == null) || !matchesCondition(observerEntry.getValue(), conditions)) {
				continue;
			}
			
			observer.postUpdate(conditions);
		}
	}
	
	public <S extends Observer> void removeObserver(S observer) {
		observerConditions.remove(observer);
	}
}
