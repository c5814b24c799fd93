/*
 * Wraps a single object built at construction, exposing it as a list of zero or one visible items.
 * A CacheObserver holds its visibility and fires the UpdateManager when it changes.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.update_notifications.CacheObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.Collections;
import java.util.List;

public class OneReplicatableObject<P extends IObjectProperties> implements ReplicatableObject<P> {

	private static final String TAG = "OneReplicatable";

	private final P object;
	private final UpdateManager mUpdateManager = new UpdateManager();

	private final CacheObserver<Boolean> mVisibleObjectsCacheObserver = new CacheObserver<Boolean>() {
		@Override
		protected void cacheChangedUpdate() {
			mUpdateManager.fireUpdate();
		}

		@Override
		protected Boolean updateCache(@NonNull IUpdatables updatables) {

			// A null object counts as invisible, so getVisibleObjects never returns a list holding
			// null.
			return object != null && Property.isTrue(object.getVisible(), updatables);
		}

		@Override
		protected boolean cacheEquals(Boolean lastCache, Boolean currentCache) {
			// Reference comparison works because autoboxed booleans are the shared Boolean.TRUE
			// and Boolean.FALSE instances.
			return lastCache == currentCache;
		}
	};

	public OneReplicatableObject(@NonNull VariableScope scope,
								 @NonNull OneReplicatableObjectProperties<P> properties,
								 @NonNull ViewContext viewContext) {

		object = properties.constructor.init(scope, viewContext);
	}

	@Override
	@NonNull
	public UpdateManager getUpdateManager() {

		return mUpdateManager;
	}

	@NonNull
	@Override
	public List<P> getVisibleObjects() {

		if(mVisibleObjectsCacheObserver.getCache()) return Collections.singletonList(object);
		else return Collections.emptyList();
	}

	@Override
	@Nullable
	public P viewHolderForType() {

		// Returns the same shared instance each time rather than building a new one.
		return object;
	}

	/**
	 * A single object has no per-position element to bind, so there is nothing to set.
	 */
	@Override
	public void initViewHolderAtIndex(@NonNull P viewHolder, int position) {

		// Do nothing.
	}
}
