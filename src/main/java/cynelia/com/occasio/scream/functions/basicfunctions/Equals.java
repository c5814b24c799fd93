/*
 * Function "equalTo" that compares two possibly null arguments and always yields a Bool. Only an
 * absent index raises an error.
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

public class Equals implements Function {

    public static final String TYPE = "equalTo";

    @Override
    public final Bool execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables)
            throws UnexpectedArgumentIndex {
        // getOptional is used so null values are allowed, but an index beyond the argument count
        // still raises UnexpectedArgumentIndex.
        final Type.Any value1 = args.getOptional(0);
        final Type.Any value2 = args.getOptional(1);

        // Two nulls count as equal, while exactly one null counts as unequal without calling
        // isEqualTo.
        if(value1 == null && value2 == null) {
            return new Bool(true);
        } else if(value1 == null || value2 == null) {
            return new Bool(false);
        } else {
            try {
                return new Bool(value1.isEqualTo(value2));
            } catch (Exception e) {
                return new Bool(false);
            }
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
