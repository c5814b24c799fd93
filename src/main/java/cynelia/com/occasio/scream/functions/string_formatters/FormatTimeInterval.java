package cynelia.com.occasio.scream.functions.string_formatters;

import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

// Format a time interval in seconds for display, in whole minutes rounded up: "1 min" for
// anything up to a minute, "45 min", and hours with minutes from an hour on ("1 h 5 min").
//
// formatTimeInterval(interval: TimeInterval): Text
public class FormatTimeInterval implements Function {
    public static final String TYPE = "formatTimeInterval";

    public static String formatTimeInterval(double seconds) {
        final long minutes = Math.max(1, (long) Math.ceil(seconds / 60));
        if (minutes < 60) {
            return minutes + " min";
        }
        final long hours = minutes / 60;
        final long rest = minutes % 60;
        return rest == 0 ? hours + " h" : hours + " h " + rest + " min";
    }

    @Override
    public final Text execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) {
        return new Text(formatTimeInterval(((BaseNumber) args.get(0)).doubleValue()));
    }

    @Override
    public void activateFunction() { FunctionActivator.activate(this); }

    @Override
    public void deactivateFunction() { FunctionActivator.deactivate(this); }
}
