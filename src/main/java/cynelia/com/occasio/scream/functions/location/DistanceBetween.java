/*
 * Returns the great-circle distance between two map locations as a Distance. The static helper
 * converts both locations to LatLng and calls SphericalUtil.computeDistanceBetween, which gives
 * metres on a spherical Earth. execute only casts its first two arguments and wraps that number.
 */
package cynelia.com.occasio.scream.functions.location;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Distance;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import com.google.maps.android.SphericalUtil;

/**
 * Distance Between Two Points
 *
 * Return the distance between two points on a map.
 */

public class DistanceBetween implements Function {

    public static final String TYPE = "distanceBetween";

    /**
     * Returns metres as a raw double without the Distance wrapper; swapping the two locations
     * gives the same value.
     */
    public static double distanceBetween(Location location1, Location location2) {
        return SphericalUtil.computeDistanceBetween(location1.getLatLng(), location2.getLatLng());
    }

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope variables, IUpdatables relatedTo) {
        // Both arguments must be Locations at indices 0 and 1; any other type fails the cast.
        final Location location1 = (Location)args.get(0);
        final Location location2 = (Location)args.get(1);
        return new Distance(distanceBetween(location1, location2));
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
