/*
 * Function "add" that sums two required numeric arguments as doubles into a new Number; activation
 * is handled by FunctionActivator.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Add implements Function {
    public static final String TYPE = "add";

    @Override
    public final Number execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) {
        // get fails when an argument is missing or null, and a non-Number value fails on the cast.
        final BaseNumber number1 = args.<Number>get(0);
        final BaseNumber number2= args.<Number>get(1);

        // Example: 2 and 3.5 give Number(5.5).
        return new Number(number1.doubleValue() + number2.doubleValue());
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
