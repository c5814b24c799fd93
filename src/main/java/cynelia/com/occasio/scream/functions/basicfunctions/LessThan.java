/*
 * Function "lessThan" that asks the first of two required Comparable arguments whether it is
 * strictly less than the second.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class LessThan implements Function {
    public static final String TYPE = "lessThan";

    @Override
    public final Bool execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) {
        // get rejects a missing or null argument, so isLessThan never receives null.
        final Type.Comparable comparable1 = args.<Type.Comparable>get(0);
        final Type.Comparable comparable2 = args.<Type.Comparable>get(1);

        // Strict comparison: equal values, for example 3 and 3, yield false.
        return new Bool(comparable1.isLessThan(comparable2));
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
