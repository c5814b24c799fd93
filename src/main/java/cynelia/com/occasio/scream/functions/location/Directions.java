/*
 * Computes the distance along a path network from one location to a collection of targets and
 * wraps it as a Path. execute reads three positional arguments and asks the network for its graph
 * in the context of the caller's updatables. It then gives the graph, the start point and the
 * collection's current values to MapManager.getDistance. The resulting number becomes a Distance
 * inside a new Path.
 */
package cynelia.com.occasio.scream.functions.location;

import cynelia.com.occasio.io.types.data.individual.Distance;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.io.types.data.individual.Path;
import cynelia.com.occasio.io.types.data.individual.map.PathNetwork;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.MapManager;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths.PathNetworkGraph;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Find the distance from a location to a collection of targets along a path network
 */
public class Directions implements Function {

    public static final String TYPE = "directions";

    /**
     * Expects a Location, a Collection and a PathNetwork at indices 0, 1 and 2; the casts throw
     * ClassCastException on any other type.
     */
    @Override
    public final Path execute(IFunctionArguments args, VariableScope variables,
                              IUpdatables relatedTo) {
        final Location fromLocation = (Location)args.get(0);
        final Collection targetList = (Collection)args.get(1);
        final PathNetwork pathNetwork = (PathNetwork)args.get(2);
        final PathNetworkGraph graph = pathNetwork.getGraph(relatedTo);

        // With no graph available the function yields null rather than a Path, so callers must
        // handle a missing result.
        if (graph == null) {
            return null;
        }

        // The targets are read as a snapshot through staticValues for relatedTo, so later changes
        // to the collection need a fresh call.
        final double pathLength =
            MapManager.getDistance(graph, fromLocation, targetList.staticValues(relatedTo).getValues(), false);

        final Distance distance = new Distance(pathLength);
        return new Path(distance);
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
