package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.DetailedObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.update_notifications.UpdateScheduler;
import cynelia.com.occasio.utils.TimeTicker;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Map;

// Return the current time. Readers are updated on every boundary of the interval, by default each
// second; the optional argument sets the interval in seconds, e.g. 60 to tick on the minute.
//
// currentTimestamp(interval: Number?): Timestamp
public class CurrentTimestamp implements Function {
    public static final String TYPE = "currentTimestamp";

    private static final long DEFAULT_INTERVAL_MILLIS = 1000L;

    @Override
    public final TStamp execute(IFunctionArguments args, VariableScope scope,
                                IUpdatables updatables) throws UnexpectedArgumentIndex {
        long intervalMillis = DEFAULT_INTERVAL_MILLIS;
        if (args != null && args.getArgsCount() > 0) {
            final BaseNumber seconds = args.getOptional(0);
            if (seconds != null && seconds.doubleValue() > 0) {
                intervalMillis = Math.max(1L, Math.round(seconds.doubleValue() * 1000));
            }
        }

        // The readers depend on the ticks of the interval, not on this function.
        if (updatables != null) {
            updatables.add(Singleton.forInterval(intervalMillis));
        }
        return new TStamp(System.currentTimeMillis());
    }

    @Override
    public void activateFunction() { FunctionActivator.register(this); }

    @Override
    public void deactivateFunction() { FunctionActivator.unregister(this); }

    /**
     * One per interval, kept for the life of the app: it holds the observer that the ticker only
     * references weakly.
     */
    public static final class Singleton implements UpdatingType {
        private static final Map<Long, Singleton> singletons = new HashMap<>();

        private final UpdateManager mUpdateManager = new UpdateManager();
        private final Ticker mTicker = new Ticker();

        private Singleton(long intervalMillis) {
            TimeTicker.getInstance().addObserverWithCondition(mTicker, new TimeTicker.IntervalBoundary(intervalMillis));
        }

        static synchronized Singleton forInterval(long intervalMillis) {
            Singleton singleton = singletons.get(intervalMillis);
            if (singleton == null) {
                singleton = new Singleton(intervalMillis);
                singletons.put(intervalMillis, singleton);
            }
            return singleton;
        }

        @Override
        public UpdateManager getUpdateManager() {
            return mUpdateManager;
        }

        /**
         * Ticks of the interval; each one fires the readers in one batch (see SingletonRunner).
         */
        public final class Ticker extends DetailedObserver<Long, TimeTicker.IntervalBoundary> {
            @Override
            protected void update(Long time) {
                UpdateScheduler.getInstance().runBatched(new SingletonRunner(this));
            }

            public void fire() {
                mUpdateManager.fireUpdate();
            }
        }
    }
}
