/*
 * Reports as a Bool whether live data is currently loading. execute asks the shared LiveDataUpdate
 * instance with the caller's updatables, and activation and deactivation go through
 * FunctionActivator.
 */
package cynelia.com.occasio.scream.functions.live_data;

import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.scream.schema.LiveDataUpdate;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Live Data Loading Function
 * Is the live data currently loading?
 */

public class LiveDataLoading implements Function {

    public static final String TYPE = "liveDataLoading";
    public static final String TAG = "LiveDataLoading";

    /**
     * Arguments and variable scope are unused; only relatedTo reaches LiveDataUpdate, so the
     * answer reflects that instance's loading state at the moment of the call.
     */
    @Override
    public final Bool execute(IFunctionArguments iFunctionArguments, VariableScope variables, IUpdatables relatedTo) {
        return LiveDataUpdate.getInstance().getIsLoading(relatedTo);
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
