/*
 * Function "exponent" that raises the first required number to the power of the second using
 * Math.pow on doubles.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Exponent implements Function {
    public static final String TYPE = "exponent";

    @Override
    public final Number execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) {
        final BaseNumber number1 = args.<Number>get(0);
        final BaseNumber number2 = args.<Number>get(1);

        // Example: 2 and 10 give Number(1024.0). A negative base with a fractional exponent, such
        // as -8 and 0.5, yields NaN by Math.pow's rules.
        return new Number(Math.pow(number1.doubleValue(), number2.doubleValue()));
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
