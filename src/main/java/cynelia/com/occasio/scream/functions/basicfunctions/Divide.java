/*
 * Function "divide" that divides its first argument, any Multipliable, by a Number factor. The
 * result type and the handling of a zero factor come from that argument's divide method.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Divide implements Function {
    public static final String TYPE = "divide";

    @Override
    public final Type.Multipliable execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) {
        // Both arguments are required, and a factor that is not a Number fails on the cast.
        final Type.Multipliable multipliable = args.<Type.Multipliable>get(0);
        final Number factor = args.<Number>get(1);

        return multipliable.divide(factor);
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
