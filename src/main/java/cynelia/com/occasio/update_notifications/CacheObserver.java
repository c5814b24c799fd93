/*
 * Caches a value computed from updatables and discards it when any of them fires. getCache
 * computes the value lazily, then subscribes to the manager of each updatable the computation
 * added to the set. update clears the cache, detaches and calls cacheChangedUpdate, so the next
 * getCache recomputes and resubscribes.
 */
package cynelia.com.occasio.update_notifications;

import cynelia.com.occasio.scream.nodes.UpdatingType;

public abstract class CacheObserver<Cache> extends Observer {
	/**
	 * The holder lets a null cache value be told apart from no cache at all.
	 */
	private static class CacheHolder<Cache> {
		private final Cache value;

		private CacheHolder(Cache value) {
			this.value = value;
		}
	}
	
	private CacheHolder<Cache> cacheHolder;

	private void listenToUpdatables(IUpdatables updatables) {
		removeFromAllUpdateManagers();

		for (UpdatingType updatingType : updatables) {
			updatingType.getUpdateManager().subscribe(this);
		}
	}
	
	private boolean nullableCacheEquals(Cache left, Cache right) {
		return ((left == null) && (right == null)) || ((left != null) && (right != null) && cacheEquals(left, right));
	}
	
	protected abstract boolean cacheEquals(Cache a, Cache b);
	
	protected abstract Cache updateCache(IUpdatables updatables);
	
	public final Cache getCache() {
		if (cacheHolder == null) {
			IUpdatables updatables = new UpdatableSet();
			
			cacheHolder = new CacheHolder<>(updateCache(updatables));
			
			listenToUpdatables(updatables);
		}
		
		return cacheHolder.value;
	}
	
	protected abstract void cacheChangedUpdate();
	
	@Override
	public final void update() {
		cacheHolder = null;
		
		removeFromAllUpdateManagers();
		
		cacheChangedUpdate();
	}
}
