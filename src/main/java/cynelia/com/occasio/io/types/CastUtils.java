/*
 * Hands the source back unchanged as the requested type, with an unchecked cast and no conversion.
 */
package cynelia.com.occasio.io.types;

import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public final class CastUtils {
    public static <T> T passThrough(Creator.Castable<T> fail, Type.Any source, VariableScope variableScope, IUpdatables updatables) {
        return (T) source;
    }
}
