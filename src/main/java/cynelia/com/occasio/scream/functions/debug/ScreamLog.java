/*
 * Logs every argument at debug level on one line under the ScreamLog tag, then returns the first
 * argument, so it can wrap an expression without changing its value.
 */
package cynelia.com.occasio.scream.functions.debug;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

// Alternative logging tool for screams only.
public class ScreamLog implements Function {
    public static final String TYPE = "_log";
    public static final String TAG = "ScreamLog";

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope scope,
                                  IUpdatables updatables) throws UnexpectedArgumentIndex {
        StringBuilder stringBuilder = new StringBuilder();
        for (Type.Any arg : args) {
            // Null arguments print as "null", and a separator follows every entry, including the
            // last, so arguments 1 and null log as "1, null, ".
            stringBuilder.append(arg != null ? arg.toString() : "null").append(", ");
        }

        Logger.logDebugWithTag(TAG, stringBuilder.toString());
        // Returns the first argument even when more than one was logged.
        return args.getOptional(0);
    }

    @Override
    public void activateFunction() { FunctionActivator.register(this); }

    @Override
    public void deactivateFunction() { FunctionActivator.unregister(this); }
}
