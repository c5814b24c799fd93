/*
 * Estimates how long a Path takes to walk. Its Distance, obtained through
 * PathDistance.pathDistance, is divided by a fixed speed, and the quotient is wrapped as a
 * TimeInterval.
 */
package cynelia.com.occasio.scream.functions.location;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Distance;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Path;
import cynelia.com.occasio.io.types.data.individual.TimeInterval;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Path Travel Time
 */

public class PathTravelTime implements Function {

    public static final String TYPE = "pathTravelTime";

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope variables,
                                  IUpdatables relatedTo) {
        // The first argument must be a Path.
        final Path path = (Path)args.get(0);

        // Constant walking speed; for example, a Distance of 110 divided by 1.1 gives an interval
        // of 100, in whatever units Distance.divide and TimeInterval use.
        final Number slowWalkingSpeed = new Number(1.1f);
        final Distance distance = PathDistance.pathDistance(path);
        return new TimeInterval(distance.divide(slowWalkingSpeed));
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
