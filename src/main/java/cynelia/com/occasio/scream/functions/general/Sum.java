/*
 * Script function that adds up Number arguments, plus Number elements inside collection arguments,
 * and returns the total as a Number. Each value is taken through intValue and added as an int. Any
 * fractional part is therefore not carried into the total, and the int total wraps on overflow.
 * With no arguments the result is 0. Other argument types add nothing and are logged at verbose
 * level.
 */
package cynelia.com.occasio.scream.functions.general;

import android.util.Log;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.List;

public class Sum implements Function {

	public final static String TYPE = "sum";
	public static final String TAG = Sum.class.getSimpleName();

	@Override
	public final Type.Any execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
		int result = 0;
		for(Type.Any any : arguments) {
			if(any instanceof cynelia.com.occasio.io.types.data.individual.Number) {
				// intValue converts each Number to int before the addition.
				result += ((cynelia.com.occasio.io.types.data.individual.Number) any).intValue();
			} else if(any instanceof Collection) {
				// A collection's elements are totalled on their own and then added. Non-Number
				// elements are skipped without logging.
				int sum = 0;
				for(Type.Any subAny : (List<Type.Any>) ((Collection) any).staticValues(updatables).getValues()) {
					if(subAny instanceof cynelia.com.occasio.io.types.data.individual.Number) {
						sum += ((cynelia.com.occasio.io.types.data.individual.Number) subAny).intValue();
					}
				}
				result += sum;
			}else{
                Log.v(TAG, "else in SUM, TODO");
            }
		}
		// The int total is wrapped back into a Number.
		return new cynelia.com.occasio.io.types.data.individual.Number(result);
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
