/*
 * Function "and" over two boolean arguments that evaluates them left to right and stops early.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class And implements Function {
    public static final String TYPE = "and";

    @Override
    public final Bool execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) {
        final Bool bool1 = args.<Bool>get(0);

        // When the first value is false the second argument is never read, so it is not evaluated
        // and may even be absent without an error.
        if(!bool1.getValue()) {
            return new Bool(false);
        } else {
            // Only reached when the first value is true, so the result is simply the second value;
            // a missing or null second argument fails here.
            final Bool bool2 = args.<Bool>get(1);

            return new Bool(bool2.getValue());
        }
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
