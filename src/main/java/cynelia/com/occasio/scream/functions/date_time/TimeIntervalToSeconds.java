/*
 * Turns a time interval into a plain data Number by passing argument 0 straight to the Number
 * constructor. No unit conversion happens here.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

// Return the time interval, expressed in seconds.
//
// timeIntervalToSeconds(interval: TimeInterval): Number
public class TimeIntervalToSeconds implements Function {
    public static final String TYPE = "timeIntervalToSeconds";

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope scope,
                                  IUpdatables updatables) {
        // The argument is cast to the unqualified Number type, not to the fully qualified data
        // Number being built. A ClassCastException is thrown if its runtime type is not that
        // Number. The value is used as is, so it is already in seconds only if the interval holds
        // seconds, as TimeIntervalBetween's does.
        return new cynelia.com.occasio.io.types.data.individual.Number(
                (Number) args.get(0));
    }

    @Override
    public void activateFunction() { FunctionActivator.register(this); }

    @Override
    public void deactivateFunction() { FunctionActivator.unregister(this); }
}
