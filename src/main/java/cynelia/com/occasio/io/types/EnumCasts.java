/*
 * Turns a loosely typed value into a specific enum for Creator.Enum implementations, rebuilding an
 * Enumeration from its wrapped text through the creator's withPrimitive.
 */
package cynelia.com.occasio.io.types;

import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public final class EnumCasts {
    /**
     * Forwards to the creator's cast, which for the default Creator.Enum comes straight back to
     * castToEnum.
     */
    public static <T extends Type.Enum<T> & Type.Data<T, PrimitiveWrapper.String>> T delegateCast(Creator.Enum<T> fail, Type.Any source, VariableScope variableScope, IUpdatables updatables) {
        return fail.cast(source, variableScope, updatables);
    }

    public static <T extends Type.Enum<T> & Type.Data<T, PrimitiveWrapper.String>> T castToEnum(Creator.Enum<T> fail, Type.Any source, VariableScope variableScope, IUpdatables updatables) {
        if(source instanceof Enumeration) {
            try {
                return fail.withPrimitive(((Enumeration) source).getPrimitiveWrapper());
            } catch (CorruptPrimitive | IncorrectPrimitiveType corruptPrimitive) {
                // A primitive the creator rejects leaves the original Enumeration in place rather
                // than failing the cast.
                return (T) source;
            }
        }

        return (T) source;
    }
}
