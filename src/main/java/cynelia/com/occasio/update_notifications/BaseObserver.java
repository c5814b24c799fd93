/*
 * Observer side of a self-typed observer pattern. Each observer weakly remembers the managers it
 * was added to, so it can detach from all of them at once. postUpdate forwards straight to the
 * subclass's update.
 */
package cynelia.com.occasio.update_notifications;

import java.util.WeakHashMap;

public abstract class BaseObserver<
		UpdateManager extends BaseUpdateManager<UpdateManager, Observer, UpdateObject, Conditional>,
		Observer extends BaseObserver<UpdateManager, Observer, UpdateObject, Conditional>,
		UpdateObject,
		Conditional> {
	
	private static final String TAG = "Observer";
	
	private final WeakHashMap<UpdateManager, Boolean> mWeakUpdateManagers = new WeakHashMap<>();
	
	protected abstract Observer getThis();
	
	public void appendUpdateManagers(UpdateManager updateManager) {
		mWeakUpdateManagers.put(updateManager, true);
	}
	
	public void postUpdate(UpdateObject updateObject) {
		update(updateObject);
	}
	
	protected abstract void update(UpdateObject updateObject);
	
	/**
	 * Clearing afterwards keeps the set empty until a manager adds this observer again.
	 */
	public void removeFromAllUpdateManagers() {
		for (UpdateManager updateManager : mWeakUpdateManagers.keySet()) {
			updateManager.removeObserver(getThis());
		}
		
		mWeakUpdateManagers.clear();
	}
}
