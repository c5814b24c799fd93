/*
 * Function "lessThanEqualTo" that compares two possibly null Comparable arguments and treats two
 * nulls as equal.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class LessThanEqualTo implements Function {
    public static final String TYPE = "lessThanEqualTo";

    @Override
    public final Bool execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables)
            throws UnexpectedArgumentIndex {
        // getOptional allows null values; an index past the argument count raises
        // UnexpectedArgumentIndex.
        final Type.Comparable comparable1 = args.<Type.Comparable>getOptional(0);
        final Type.Comparable comparable2 = args.<Type.Comparable>getOptional(1);

        // Two nulls yield true without calling any comparison method.
        if((comparable1 == null) && (comparable2 == null)) {
            return new Bool(true);
        } else if(!(comparable1 == null) && !(comparable2 == null)) {
            // Inclusive comparison: 3 and 3 yield true, 4 and 3 yield false.
            return new Bool(comparable1.isLessThanOrEqualTo(comparable2));
        }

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
