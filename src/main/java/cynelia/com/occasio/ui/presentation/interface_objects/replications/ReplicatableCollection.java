/*
 * Merges the visible objects of several replicatable objects into one flat, indexed list of items.
 * The constructor builds one ReplicatableObject per properties entry, in order. A CacheObserver
 * rebuilds an immutable Cache snapshot from the visible objects of every replicatable object. It
 * fires this collection's UpdateManager when a new snapshot differs from the last one. Every
 * public accessor reads the current snapshot and looks up the item by flat position, so counts,
 * view types and items all come from the same snapshot.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications;

import androidx.annotation.NonNull;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObject;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObjectProperties;
import cynelia.com.occasio.update_notifications.CacheObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.List;

public class ReplicatableCollection<P extends IObjectProperties<?>> implements UpdatingType {

	private static final String TAG = "ReplicatableCollection";

	private final UpdateManager mUpdateManager = new UpdateManager();

	/**
	 * Compares snapshots through Cache's own equals overload, which is the more specific match
	 * here. Two snapshots are equal when they hold the same item instances from the same
	 * replicatable objects in the same order.
	 */
	private final CacheObserver<Cache<P>> mObjectObserver = new CacheObserver<Cache<P>>() {
		@Override
		protected void cacheChangedUpdate() {
			mUpdateManager.fireUpdate();
		}

		@Override
		protected boolean cacheEquals(Cache<P> lastCache, Cache<P> currentCache) {
			return lastCache.equals(currentCache);
		}

		@Override
		@NonNull
		protected Cache<P> updateCache(@NonNull IUpdatables updatables) {

			// Each replicatable object adds its visible items one after another, and the outer
			// index i becomes the view type. For example, objects with 2 and 3 visible items give
			// 5 holders; holder 3 has view type 1 and position 1 within the second object.
			List<Cache.ItemHolder<P>> items = new ArrayList<>();
			for (int i = 0; i < mReplicatableObjects.size(); i++) {

				ReplicatableObject<P> replicatableObject = mReplicatableObjects.get(i);

				List<P> visibleObjects = replicatableObject.getVisibleObjects();

				for (int ii = 0; ii < visibleObjects.size(); ii++) {

					P item = visibleObjects.get(ii);
					items.add(new Cache.ItemHolder<>(item, replicatableObject, i, ii));
				}
			}

			// Every replicatable object is handed to the updatables, which ties this snapshot to
			// all of them and not only to the ones that showed items.
			updatables.addAll(mReplicatableObjects);

			// The snapshot keeps a reference to this collection's own list, not a copy, so
			// viewHolderForType resolves view types against the same objects.
			return new Cache<>(mReplicatableObjects, items);
		}
	};

	private final List<ReplicatableObject<P>> mReplicatableObjects = new ArrayList<>();

	/**
	 * Properties are constructed in list order, so an entry's index in the properties is also the
	 * view type of its items.
	 */
	public ReplicatableCollection(@NonNull VariableScope scope,
								  @NonNull ReplicatableCollectionProperties<P> properties,
								  @NonNull ViewContext viewContext) {

		List<ReplicatableObjectProperties<P>> replicatableProperties = properties.mReplicatableObjectProperties;

		for (ReplicatableObjectProperties<P> property : replicatableProperties) {

			mReplicatableObjects.add(property.construct(scope, viewContext));
		}
	}

	/**
	 * Returns the index of the replicatable object that produced the item at this flat position.
	 */
	public int getItemViewType(int position) {

		Cache<P> cache = mObjectObserver.getCache();

		return cache.getItemViewType(position);
	}

	public int getNumberOfItems() {

		Cache<P> cache = mObjectObserver.getCache();

		return cache.getNumberOfItems();
	}

	@NonNull
	@Override
	public UpdateManager getUpdateManager() {

		return mUpdateManager;
	}

	/**
	 * Passes the position within the owning object's visible list, not the flat position, to that
	 * object.
	 */
	public void initViewHolderAtIndex(P viewHolder, int position) {

		Cache<P> cache = mObjectObserver.getCache();

		cache.initViewHolderAtIndex(viewHolder, position);
	}

	public ReplicatableObject<P> replicatableObject(int position) {

		Cache<P> cache = mObjectObserver.getCache();

		return cache.replicatableObject(position);
	}

	public P viewAtIndex(int position) {

		Cache<P> cache = mObjectObserver.getCache();

		return cache.viewAtIndex(position);
	}

	/**
	 * viewType is an index into the replicatable objects, as set in updateCache, and that object
	 * supplies the holder.
	 */
	public P viewHolderForType(int viewType) {

		Cache<P> cache = mObjectObserver.getCache();

		return cache.viewHolderForType(viewType);
	}

	/**
	 * Immutable snapshot pairing each flat position with its item, its source object, its view
	 * type and its position inside that source.
	 */
	private static class Cache<P extends IObjectProperties<?>> {

		private static class ItemHolder<P extends IObjectProperties<?>> {

			private final P item;
			private final ReplicatableObject<P> replicatableObject;
			private final int position;
			private final int viewType;

			private ItemHolder(P item,
							   ReplicatableObject<P> replicatableObject,
							   int viewType,
							   int position) {

				this.item = item;
				this.replicatableObject = replicatableObject;
				this.viewType = viewType;
				this.position = position;
			}

			@Override
			public boolean equals(Object object) {
				if (object instanceof ItemHolder) {
					ItemHolder itemHolder = (ItemHolder) object;
					// Compares by identity and ignores viewType and position, so a snapshot counts
					// as unchanged only while the same instances appear in the same order.
					return this.item == itemHolder.item && this.replicatableObject == itemHolder.replicatableObject;
				}

				return false;
			}

			public void initViewHolderAtIndex(P viewHolder) {
				replicatableObject.initViewHolderAtIndex(viewHolder, position);
			}
		}

		private final List<ReplicatableObject<P>> mReplicatableObjects;
		private final List<ItemHolder<P>> objects;

		private Cache(@NonNull List<ReplicatableObject<P>> replicatableObjects,
					  List<ItemHolder<P>> objects) {

			this.mReplicatableObjects = replicatableObjects;
			this.objects = objects;
		}

		private boolean equals(@NonNull Cache<P> cache) {
			return this.objects.equals(cache.objects);
		}

		private int getItemViewType(int position) {
			return objects.get(position).viewType;
		}

		private int getNumberOfItems() {
			return objects.size();
		}

		private void initViewHolderAtIndex(P viewHolder, int position) {

			objects.get(position).initViewHolderAtIndex(viewHolder);
		}

		private ReplicatableObject<P> replicatableObject(int position) {

			return objects.get(position).replicatableObject;
		}

		private P viewAtIndex(int position) {

			return objects.get(position).item;
		}

		private P viewHolderForType(int viewType) {

			// Out-of-range view types throw from List.get, as do out-of-range positions in the
			// methods above.
			return mReplicatableObjects.get(viewType).viewHolderForType();
		}
	}
}
