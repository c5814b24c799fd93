/*
 * Lets the update scheduler run a CurrentTimestamp ticker: each run fires the ticker and returns
 * null, as there is no computed value to hand back.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.update_notifications.UpdateScheduler;

public final class SingletonRunner implements UpdateScheduler.Computation {
    public final CurrentTimestamp.Singleton.Ticker singleton;

    public SingletonRunner(CurrentTimestamp.Singleton.Ticker singleton) {
        this.singleton = singleton;
    }

    @Override
    public final Object run() {
        singleton.fire();
        return null;
    }
}
