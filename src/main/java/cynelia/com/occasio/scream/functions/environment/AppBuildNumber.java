/*
 * Script function that returns the application's version code as a Number. The code is read from
 * the application context on every call. The arguments, scope and updatables are ignored, so
 * nothing is registered for update notifications. Activation and deactivation pass the instance to
 * FunctionActivator.
 */
package cynelia.com.occasio.scream.functions.environment;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class AppBuildNumber implements Function {

    public static final String TYPE = "appBuildNumber";

    @Override
    public final cynelia.com.occasio.io.types.data.individual.Number execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // The value is looked up on each evaluation rather than stored in a field.
        return new cynelia.com.occasio.io.types.data.individual.Number(BaseOccasioApplication.getContext().getAppVersionCode());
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
