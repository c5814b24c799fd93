package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import androidx.annotation.NonNull;

import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Properties of a child that is shown once or once per collection item; construct builds the
 * replicated object in a scope.
 */
public interface ReplicatableObjectProperties<P extends IObjectProperties> {

	@NonNull
	ReplicatableObject<P> construct(@NonNull VariableScope scope, @NonNull ViewContext viewContext);
}
