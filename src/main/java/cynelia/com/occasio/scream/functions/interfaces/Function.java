package cynelia.com.occasio.scream.functions.interfaces;

import cynelia.com.occasio.scream.functions.Callable;

/**
 * A Scream function, reached from a function node by its TYPE (see FunctionRegistry). Functions
 * whose value changes over time also implement UpdatingType; the node adds them to the updatables
 * of every evaluation so that readers are re-evaluated when they fire. activateFunction is called
 * once, when the registry creates the instance.
 */
public interface Function extends Callable {
}
