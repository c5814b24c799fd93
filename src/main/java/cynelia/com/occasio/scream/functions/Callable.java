/*
 * Contract for an executable function typed by its result: execute computes a T from the
 * arguments, a variable scope and the updatables. Paired activate and deactivate hooks are left to
 * each implementation.
 */
package cynelia.com.occasio.scream.functions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.InputError;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public interface Callable<T extends Type.Any<T>> {

    public T execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws InputError, UnexpectedArgumentIndex;

    public void activateFunction();

    public void deactivateFunction();
}
