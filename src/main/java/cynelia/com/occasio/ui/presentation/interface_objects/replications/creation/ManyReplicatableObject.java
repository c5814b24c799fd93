/*
 * Produces one object per element of a collection evaluated from a node, through three chained
 * CacheObservers. The first stage holds the collection values, the second builds one object per
 * value, and the third keeps the objects whose visibility is true. When a stage's cache changes,
 * its cacheChangedUpdate posts an update to the next stage, and the last stage fires this object's
 * UpdateManager. Each element's object gets its own scope with the element bound under the
 * configured variable name.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.scream.schema.collections.EmptyCollection;
import cynelia.com.occasio.scream.schema.collections.StaticCollection;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.update_notifications.CacheObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.NullUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.List;

public class ManyReplicatableObject<P extends IObjectProperties<?>> implements ReplicatableObject<P> {

	private static final String TAG = "ManyReplicatable";

	private final CacheObserver<List<? extends Type.Any>> mCollectionCacheObserver = new CacheObserver<List<? extends Type.Any>>() {
		@Override
		protected void cacheChangedUpdate() {
			// Passes a change in the collection values on to the stage that builds objects.
			mObjectsCacheObserver.postUpdate(null);
		}

		@Override
		protected boolean cacheEquals(List<? extends Type.Any> lastCache, List<? extends Type.Any> currentCache) {
			return lastCache.equals(currentCache);
		}

		@Override
		protected List<? extends Type.Any> updateCache(@NonNull IUpdatables updatables) {

			// The updatables are passed down to the node evaluation and to staticValues.
			return getStaticCollection(updatables).getValues();
		}
	};

	private final CacheObserver<List<P>> mObjectsCacheObserver = new CacheObserver<List<P>>() {
		@Override
		protected void cacheChangedUpdate() {
			mVisibleObjectsCacheObserver.postUpdate(null);
		}

		@Override
		protected boolean cacheEquals(List<P> lastCache, List<P> currentCache) {
			return lastCache.equals(currentCache);
		}

		@Override
		protected List<P> updateCache(@NonNull IUpdatables updatables) {

			// Reads the collection stage's cache directly instead of taking updatables, so
			// rebuilding depends on the post from that stage.
			List<? extends Type.Any> collectionValues = mCollectionCacheObserver.getCache();

			List<P> newCache = new ArrayList<>();
			for (Type.Any value : collectionValues) {

				// A new scope is built from the shared one for each element, so each binding is
				// set on that element's own scope and not on mVariableScope. Each object also gets
				// a fresh ViewContext rather than mViewContext.
				VariableScope variableScope = new VariableScope(mVariableScope);
				ViewContext viewContext = new ViewContext();

				variableScope.setVariableValueForName(mProperties.mVariableName, value);
				P properties = mProperties.mObjectConstructor.init(variableScope, viewContext);

				newCache.add(properties);
			}
			return newCache;
		}
	};

	private final CacheObserver<List<P>> mVisibleObjectsCacheObserver = new CacheObserver<List<P>>() {
		@Override
		protected void cacheChangedUpdate() {
			mUpdateManager.fireUpdate();
		}

		@Override
		protected boolean cacheEquals(List<P> lastCache, List<P> currentCache) {
			return lastCache.equals(currentCache);
		}

		@Override
		@NonNull
		protected List<P> updateCache(@NonNull IUpdatables updatables) {

			List<P> allObjects = mObjectsCacheObserver.getCache();

			List<P> allVisibleObjects = new ArrayList<>();

			for(P properties : allObjects) {

				// Visibility is evaluated per object with the updatables, so a change in any
				// object's visible property can alter this list.
				if(Property.isTrue(properties.getVisible(), updatables)) {
					allVisibleObjects.add(properties);
				}
			}

			return allVisibleObjects;
		}
	};

	private final ManyReplicatableObjectProperties<P> mProperties;
	private final VariableScope mVariableScope;
	private final ViewContext mViewContext;

	private final UpdateManager mUpdateManager = new UpdateManager();

	protected ManyReplicatableObject(@NonNull VariableScope variableScope,
									 @NonNull ManyReplicatableObjectProperties<P> properties,
									 @NonNull ViewContext viewContext) {

		this.mProperties = properties;
		this.mVariableScope = variableScope;
		this.mViewContext = viewContext;
	}

	@Override
	@NonNull
	public UpdateManager getUpdateManager() {

		return mUpdateManager;
	}

	@NonNull
	@Override
	public List<P> getVisibleObjects() {

		return mVisibleObjectsCacheObserver.getCache();
	}

	@Override
	public void initViewHolderAtIndex(@NonNull P viewHolder, int position) {

		// For example, with values [a, b, c] and b hidden, the visible objects are those of a and
		// c. Position 1 finds c's object at index 2 and binds value c. indexOf matches by equals
		// and returns the first match.
		List<? extends Type.Any> collectionValues = mCollectionCacheObserver.getCache();

		// position indexes the visible objects; the value is the one of that object's place in the
		// full collection.
		int index = mObjectsCacheObserver.getCache().indexOf(getVisibleObjects().get(position));
		viewHolder.setVariable(mProperties.mVariableName, collectionValues.get(index));
	}

	@NonNull
	@Override
	public P viewHolderForType() {

		// Builds a fresh object with no element bound; initViewHolderAtIndex sets the variable on
		// it later.
		VariableScope variableScope = new VariableScope(mVariableScope);
		ViewContext viewContext = new ViewContext();

		return mProperties.mObjectConstructor.init(variableScope, viewContext);
	}

	@NonNull
	public StaticCollection<?, ?> getStaticCollection() {

		// Evaluates with NullUpdatables.INSTANCE instead of a caller's updatables.
		return getStaticCollection(NullUpdatables.INSTANCE);
	}

	@NonNull
	private StaticCollection<?, ?> getStaticCollection(@NonNull IUpdatables updatables) {

		Node staticNode = mProperties.mCollectionNode;

		// A missing node, from a collection that failed to parse, gives an empty collection.
		if (staticNode == null) return new EmptyCollection<>();

		// The node's value must be a Collection, or this cast throws ClassCastException.
		Collection collection = (Collection) staticNode.value(mVariableScope, updatables);

		if (collection == null) return new EmptyCollection<>();
		else return collection.staticValues(updatables);
	}
}
