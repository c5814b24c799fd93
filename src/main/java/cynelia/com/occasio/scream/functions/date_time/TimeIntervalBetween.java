/*
 * Gives the signed span between two timestamps in whole seconds, subtracting the first argument
 * from the second and wrapping the result in a TimeInterval.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.io.types.data.individual.TimeInterval;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

// Return a time interval between two timestamps.
//
// timeIntervalBetween(timestamp0: TStamp, timestamp1: TStamp): TimeInterval
public class TimeIntervalBetween implements Function {
    public static final String TYPE = "timeIntervalBetween";

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope scope,
                                  IUpdatables updatables) {
        TStamp start = (TStamp) args.get(0);
        TStamp end = (TStamp) args.get(1);
        // The result is negative when the second timestamp is earlier than the first.
        long intervalMillis = end.getMillis() - start.getMillis();
        // Long division truncates toward zero, so 2500 ms becomes 2 seconds and -1500 ms becomes
        // -1 second. Sub-second remainders are dropped, not rounded.
        return new TimeInterval(intervalMillis / 1000L);
    }

    @Override
    public void activateFunction() { FunctionActivator.register(this); }

    @Override
    public void deactivateFunction() { FunctionActivator.unregister(this); }
}
