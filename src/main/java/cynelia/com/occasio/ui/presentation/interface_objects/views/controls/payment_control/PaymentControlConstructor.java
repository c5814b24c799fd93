/*
 * Builds the properties object for a view definition of type "payment_control". init hands the
 * definition, the parent variable scope and the parent view context straight to the
 * PaymentControlProperties constructor.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class PaymentControlConstructor implements ObjectConstructor.Definition<PaymentControlProperties> {
    /**
     * This type key is also the variable name under which each PaymentControlProperties instance
     * stores a reference to itself in its parent scope.
     */
    public static final String TYPE = "payment_control";

    @Override
    public PaymentControlProperties init(ViewObjectDefinition viewObjectDefinition, VariableScope parentVariableScope, ViewContext parentContext) {
        return new PaymentControlProperties(viewObjectDefinition, parentVariableScope, parentContext);
    }
}
