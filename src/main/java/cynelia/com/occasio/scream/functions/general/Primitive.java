package cynelia.com.occasio.scream.functions.general;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Script function that unwraps the first argument's primitive wrapper. Any later arguments are
 * ignored. A first argument that is not Type.Data throws ClassCastException.
 */
public class Primitive implements Function {

	public final static String TYPE = "primitive";
	
	@Override
	public final Type.Any execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
		return ((Type.Data) arguments.get(0)).getPrimitiveWrapper().toTypeData();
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
