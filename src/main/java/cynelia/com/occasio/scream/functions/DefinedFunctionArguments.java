/*
 * Wraps one externally supplied value as a one-argument list, so a function can run on a value
 * that did not come from parsed nodes. Index 0 is the only valid position.
 */
package cynelia.com.occasio.scream.functions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;

import java.util.Collections;
import java.util.Iterator;

/**
 * This class can be used to create an argument set to execute a function with an externally defined argument.
 */
public class DefinedFunctionArguments implements IFunctionArguments {
    private final Type.Any argument;

    public DefinedFunctionArguments(Type.Any argument) {
        this.argument = argument;
    }

    @Override
    public <T extends Type.Any> T get(int index) {
        try {
            // Both the index error from getOptional and the null error end in the catch below and
            // are rethrown unchecked, so callers need no throws clause.
            T optional = getOptional(index);

            if(optional != null) {
                return optional;
            } else {
                throw new UnexpectedArgumentNull(index);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public <T extends Type.Any> T getOptional(int index) throws UnexpectedArgumentIndex {
        // Index 0 returns the value even when it is null; any other index, for example 1 or -1,
        // reports UnexpectedArgumentIndex with a count of 1.
        if(index == 0) {
            return (T) argument;
        } else {
            throw new UnexpectedArgumentIndex(index, 1);
        }
    }

    @Override
    public Iterator<Type.Any> iterator() {
        // Always yields exactly one element, which is null when the wrapped value is null.
        return Collections.singleton(argument).iterator();
    }

    @Override
    public int getArgsCount() {
        return 1;
    }

    /**
     * Rethrows the given throwable without having to declare checked exceptions.
     */
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        // The cast to the erased type E is unchecked, so the original exception propagates
        // unchanged; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (E) throwable;
    }
}
