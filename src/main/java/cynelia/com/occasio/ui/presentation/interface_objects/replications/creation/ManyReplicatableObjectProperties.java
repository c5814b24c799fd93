/*
 * Prepares a many-object replication from a replicatable constructor: the collection node, the
 * variable name and the constructor itself. construct builds the live ManyReplicatableObject.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import androidx.annotation.NonNull;

import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class ManyReplicatableObjectProperties<P extends IObjectProperties<?>> implements ReplicatableObjectProperties<P> {

	final Node mCollectionNode;
	final String mVariableName;
	final ObjectConstructor.IDefined<P> mObjectConstructor;

	public ManyReplicatableObjectProperties(@NonNull ObjectConstructor.IReplicatable<P> objectConstructor) {

		ReplicatableDefinition replicationDefinition = objectConstructor.getReplication();

		// A null definition node is kept as a null node, which ManyReplicatableObject turns into
		// an empty collection.
		if (replicationDefinition.getCollectionNode() != null) {
			this.mCollectionNode = (Node) replicationDefinition.getCollectionNode().construct();
		} else {
			this.mCollectionNode = null;
		}

		this.mVariableName = replicationDefinition.getVariable();
		// The same constructor both supplies the replication definition and builds each
		// per-element object.
		this.mObjectConstructor = objectConstructor;
	}

	@NonNull
	@Override
	public ReplicatableObject<P> construct(@NonNull VariableScope scope,
										   @NonNull ViewContext viewContext) {

		return new ManyReplicatableObject<>(scope, this, viewContext);
	}
}
