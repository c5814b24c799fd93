/*
 * Function "coalesce" that returns the first non-null argument in order.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Coalesce implements Function {
    public static final String TYPE = "coalesce";

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) {
        // Iterates with for-each rather than by index, so node-backed arguments after the first
        // non-null one are never evaluated.
        for (Type.Any arg : args) {
            if (arg != null) {
                return arg;
            }
        }
        // Reached when every argument is null or there are none at all.
        return null;
    }

    @Override
    public void activateFunction() {
        FunctionActivator.activate(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionActivator.deactivate(this);
    }
}
