/*
 * Holds one ReplicatableObjectProperties per child constructor, each chosen by
 * ReplicatableObjectConstructor.init as either a many or a one variant. construct turns these into
 * a live ReplicatableCollection.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications;

import android.util.Log;

import androidx.annotation.NonNull;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObjectProperties;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReplicatableCollectionProperties<P extends IObjectProperties<?>> {

	/**
	 * Package-private so the ReplicatableCollection constructor can read it; child order here
	 * becomes view type order.
	 */
	final List<ReplicatableObjectProperties<P>> mReplicatableObjectProperties = new ArrayList<>();

	public ReplicatableCollectionProperties(Collection<? extends ObjectConstructor.IReplicatable<P>> children) {

		if (children != null) {

			for(ObjectConstructor.IReplicatable<P> child : children) {

				ReplicatableObjectProperties<P> childProperties = ReplicatableObjectConstructor.init(child);

				mReplicatableObjectProperties.add(childProperties);
			}
		} else {

			// A null children collection is logged and leaves the list empty, so the built
			// collection has no items.
			Log.e("ReplicatableCollectionP","Children is null");
		}
	}

	@NonNull
	public ReplicatableCollection<P> construct(@NonNull VariableScope scope,
											   @NonNull ViewContext viewContext) {

		return new ReplicatableCollection<>(scope, this, viewContext);
	}
}
