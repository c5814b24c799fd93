/*
 * Function "if" that picks one of two branch arguments according to a required boolean condition.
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

public class If implements Function {
    public static final String TYPE = "if";

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables)
            throws UnexpectedArgumentIndex {
        // The condition must be present and non-null; get rejects anything else.
        final Bool condition = args.<Bool>get(0);

        // Only the chosen branch is read, so the other branch is never evaluated. Example: a true
        // condition with just two arguments returns argument 1 without needing argument 2.
        if(condition.getValue()) {
            // getOptional lets a branch evaluate to null, and that null becomes the result.
            return args.getOptional(1);
        } else {
            return args.getOptional(2);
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
