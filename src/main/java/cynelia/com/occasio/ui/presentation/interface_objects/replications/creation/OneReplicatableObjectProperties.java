/*
 * Wraps a plain object constructor and builds a OneReplicatableObject from it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import androidx.annotation.NonNull;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.variables_scope.VariableScope;

public class OneReplicatableObjectProperties<P extends IObjectProperties> implements ReplicatableObjectProperties<P> {

	/**
	 * Package-private so OneReplicatableObject can build its single object from it.
	 */
	final ObjectConstructor.IDefined<P> constructor;

	public OneReplicatableObjectProperties(@NonNull ObjectConstructor.IDefined<P> constructor) {

		this.constructor = constructor;
	}

	@NonNull
	@Override
	public ReplicatableObject<P> construct(@NonNull VariableScope variableScope,
										   @NonNull ViewContext viewContext) {

		return new OneReplicatableObject<>(variableScope, this, viewContext);
	}
}
