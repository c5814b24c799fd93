/*
 * Base for script functions that fold all comparable arguments into a single winner, with the
 * subclass's returnCompared choosing between two values. execute walks the arguments in order and
 * takes comparable ones directly. It expands collection arguments into their static values and
 * skips anything that is not comparable. Nulls are settled here, so returnCompared only ever
 * receives two non-null values.
 */
package cynelia.com.occasio.scream.functions.general;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.List;

public abstract class AbstractComparableFunction implements Function {

	@Override
	public final Type.Any execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // Stays null, and null is returned, when no comparable value appears, for example with no
        // arguments or only an empty collection.
        Type.Any value = null;
        for (Type.Any argument : arguments) {
            if (argument instanceof Type.Comparable) {
                Type.Comparable comparable = (Type.Comparable) argument;
                value = returnNullCheckedCompared(comparable, (Type.Comparable) value);
            } else if (argument instanceof Collection) {
                // Elements are read through staticValues with the same updatables. Each comparable
                // element is folded exactly like a direct argument.
                for(Type.Any x: (List<Type.Any>) ((Collection) argument).staticValues(updatables).getValues()){
                    if(x instanceof Type.Comparable){
                        value = returnNullCheckedCompared((Type.Comparable)x, (Type.Comparable)value);
                    }
                }

            }
        }
        return value;
	}

    /**
     * Whichever side is non-null wins. Two nulls give null. The first comparable value seen
     * therefore seeds the result.
     */
    private Type.Comparable returnNullCheckedCompared(Type.Comparable newPossible, Type.Comparable old) {
        if (newPossible == null || old == null) {
            if (newPossible == null) {
                return old;
            } else {
                return newPossible;
            }
        } else {
            // The new value goes first. For example, with arguments 3 then 7: the first call has
            // old null and yields 3, and the second calls returnCompared(7, 3).
            return returnCompared(newPossible, old);
        }
    }

    protected abstract Type.Comparable returnCompared(Type.Comparable a, Type.Comparable b);

	@Override
    public void activateFunction() {
    	FunctionActivator.activate(this);
    }

    @Override
    public void deactivateFunction() {
    	FunctionActivator.deactivate(this);
    }

}
