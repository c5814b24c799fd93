/*
 * Chooses the properties variant for a replicatable constructor.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import androidx.annotation.NonNull;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;

public class ReplicatableObjectConstructor {

	@NonNull
	public static <P extends IObjectProperties<?>> ReplicatableObjectProperties<P> init(@NonNull ObjectConstructor.IReplicatable<P> objectConstructor) {

		// A replication definition means one object per collection element; without one, a single
		// object is built.
		if(objectConstructor.getReplication() != null)
			return new ManyReplicatableObjectProperties<>(objectConstructor);
		else return new OneReplicatableObjectProperties<>(objectConstructor);
	}
}
