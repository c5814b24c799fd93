package cynelia.com.occasio.ui;

import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableDefinition;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Factories that turn a parsed object definition into its properties object.
 */
public interface ObjectConstructor {

    /**
     * Made by ViewConstructorFactory for one view "class": builds the properties from the
     * definition in the given scope.
     */
    interface Definition<P> {
        P init(ViewObjectDefinition definition, VariableScope variableScope, ViewContext viewContext);
    }

    /**
     * A definition that builds its own properties in a scope.
     */
    interface IDefined<P> {
        P init(VariableScope variableScope, ViewContext viewContext);
    }

    /**
     * A definition that may be repeated over a collection; getReplication is null when it is shown
     * once.
     */
    interface IReplicatable<P> extends IDefined<P> {
        ReplicatableDefinition getReplication();
    }
}
