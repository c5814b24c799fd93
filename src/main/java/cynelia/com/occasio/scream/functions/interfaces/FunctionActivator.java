package cynelia.com.occasio.scream.functions.interfaces;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps track of the functions that are live. Functions report themselves from activateFunction
 * and deactivateFunction. The set is weak, so a function that is no longer used drops out of it.
 */
public final class FunctionActivator {
    private static final Set<Function> activeFunctions =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Function, Boolean>()));

    private FunctionActivator() {
    }

    public static void activate(Function function) {
        activeFunctions.add(function);
    }

    public static void deactivate(Function function) {
        activeFunctions.remove(function);
    }

    /**
     * Same as activate; the date and debug functions use this name.
     */
    public static void register(Function function) {
        activate(function);
    }

    /**
     * Same as deactivate.
     */
    public static void unregister(Function function) {
        deactivate(function);
    }

    public static boolean isActive(Function function) {
        return activeFunctions.contains(function);
    }
}
