/*
 * Tests whether a location lies inside a region and returns a Bool. Both arguments are read with
 * getOptional, and if either is missing the result is false rather than an error. Otherwise
 * Region.contains decides.
 */
package cynelia.com.occasio.scream.functions.location;

import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.io.types.data.individual.Region;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Location In Region
 * Returns true if a location falls within a set Region
 */

public class LocationInRegion implements Function {

    public static final String TYPE = "locationInRegion";

    /**
     * Declares UnexpectedArgumentIndex, which getOptional may raise; a null at either index counts
     * as missing.
     */
    @Override
    public final Bool execute(IFunctionArguments t, VariableScope variables, IUpdatables relatedTo)
            throws UnexpectedArgumentIndex {
        final Location location = (Location) t.getOptional(0);
        final Region region = (Region) t.getOptional(1);

        // A missing location or region yields false, so callers cannot tell "outside" from
        // "unknown".
        if (location == null || region == null) {
            return new Bool(false);
        }

        return new Bool(region.contains(location));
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
