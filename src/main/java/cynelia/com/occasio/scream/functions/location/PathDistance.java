/*
 * Extracts the stored distance from a Path value. execute casts its first argument and defers to
 * the static pathDistance helper, which PathTravelTime also calls, so both functions read distance
 * the same way.
 */
package cynelia.com.occasio.scream.functions.location;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Distance;
import cynelia.com.occasio.io.types.data.individual.Path;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Path distance
 */

public class PathDistance implements Function {

    public static final String TYPE = "pathDistance";

    /**
     * Returns the Distance held by the Path without recomputing anything; a null path throws
     * NullPointerException.
     */
    public static Distance pathDistance(Path path) {
        return path.getDistance();
    }

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope variables, IUpdatables relatedTo) {
        final Path path = (Path)args.get(0);
        return pathDistance(path);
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
