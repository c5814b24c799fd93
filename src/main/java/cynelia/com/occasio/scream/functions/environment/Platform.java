/*
 * Script function that always returns the enumeration value "android", ignoring its arguments,
 * scope and updatables. Because the value is constant, it never registers for updates. Activation
 * and deactivation go through FunctionActivator, like the other environment functions.
 */
package cynelia.com.occasio.scream.functions.environment;

import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Platform implements Function {

    public static final String TYPE = "platform";

    @Override
    public final Enumeration execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // A new Enumeration is created on each call.
        return new Enumeration("android");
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
