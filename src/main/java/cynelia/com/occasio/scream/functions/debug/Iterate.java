/*
 * Debug function that cycles through its arguments over time. While activated, a Handler tick
 * every DELAY ms advances a shared index and fires an update, and each execute returns the
 * argument at that index modulo the argument count.
 */
package cynelia.com.occasio.scream.functions.debug;

import android.os.Handler;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

// Tool for testing. Iterates over each argument for dynamic behavior testing.
public class Iterate implements Function, UpdatingType {
    public static final String TYPE = "_iterate";
    public static final String TAG = "Iterate";

    private static final int DELAY = 5000;

    private final UpdateManager updateManager = new UpdateManager();
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the ticks run on
     * that thread.
     */
    private final Handler handler = new Handler();
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // After deactivation the pending tick still runs once but does not repost, which ends
            // the cycle.
            if (activated) {
                // Repost the periodic runnable
                postDelayed();

                // Change to the next index and fire an update
                ++index;
                updateManager.fireUpdate();
            }
        }
    };

    private boolean activated = false;
    private int index = 0;

    private void postDelayed() {
        handler.postDelayed(runnable, DELAY);
    }

    @Override
    public void activateFunction() {
        activated = true;
        // Clears any pending tick before posting, so repeated activation does not start a second
        // parallel chain.
        handler.removeCallbacks(runnable);
        postDelayed();
    }

    @Override
    public void deactivateFunction() {
        activated = false;
    }

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope scope,
                                  IUpdatables updatables) {
        // With three arguments and index 4, this returns argument 1. With zero arguments the
        // modulo throws ArithmeticException.
        return args.get(index % args.getArgsCount());
    }

    @Override
    public UpdateManager getUpdateManager() {
        return updateManager;
    }
}
