/*
 * Script function that returns the application's version name as Text, read from the application
 * context on each call. It uses none of its arguments and adds nothing to updatables, so it never
 * signals dependent expressions to re-evaluate. Activation goes through FunctionActivator.
 */
package cynelia.com.occasio.scream.functions.environment;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class AppVersionNumber implements Function {

    public static final String TYPE = "appVersionNumber";

    @Override
    public final Text execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // Text wraps the name string as-is, with no formatting.
        return new Text(BaseOccasioApplication.getContext().getAppVersionName());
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
