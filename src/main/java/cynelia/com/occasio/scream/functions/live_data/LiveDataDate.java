/*
 * Exposes the time of the latest live data update as a script function. execute asks the shared
 * LiveDataUpdate instance and passes along the caller's updatables. Activation and deactivation
 * hand this object to FunctionActivator.
 */
package cynelia.com.occasio.scream.functions.live_data;

import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.scream.schema.LiveDataUpdate;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Live Data Updated Date
 * Returns the latest live data update date
 */

public class LiveDataDate implements Function {

    public static final String TYPE = "liveDataUpdated";
    public static final String TAG = "LiveDataDate";

    /**
     * Arguments and variable scope are ignored; relatedTo is the only input forwarded, so the
     * result depends solely on LiveDataUpdate's state for that caller.
     */
    @Override
    public final TStamp execute(IFunctionArguments iFunctionArguments, VariableScope variables, IUpdatables relatedTo) {
        return LiveDataUpdate.getInstance().getLatestLiveData(relatedTo);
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
