/*
 * Provides the device's current location to scripts in two accuracy modes. Each subclass lazily
 * creates one private Singleton bound to a LocationManager condition. That Singleton registers an
 * observer with LocationManager when it is built, and turns each location update into a batched
 * fireUpdate on its UpdateManager. execute reads the condition's cached fix, so it returns the
 * latest known position or null. getUpdateManager lets dependents learn when to read it again.
 */
package cynelia.com.occasio.scream.functions.location;

import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.DetailedObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.update_notifications.UpdateScheduler;
import cynelia.com.occasio.utils.LocationManager;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Holds the shared activation methods; subclasses supply execute and getUpdateManager.
 */
public abstract class UserLocation implements Function, UpdatingType {

    public static final String TYPE = "userLocation";
    public static final String TAG = "UserLocation";

    @Override
    public void activateFunction() {
        FunctionActivator.activate(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionActivator.deactivate(this);
    }

    public static class HighAccuracy extends UserLocation {
        /**
         * Static, so every HighAccuracy object shares one Singleton and one observer registration.
         */
        private static Singleton instanceHighAccuracy;

        /**
         * Synchronized so concurrent first calls create just one Singleton, and so register just
         * one observer.
         */
        private static synchronized Singleton getInstanceHighAccuracy() {
            if (instanceHighAccuracy == null) {
                instanceHighAccuracy = new Singleton(new LocationManager.Condition.HighAccuracyCondition());
            }
            return instanceHighAccuracy;
        }

        @Override
        public final Location execute(
                final IFunctionArguments t, final VariableScope variables,
                final IUpdatables relatedTo) {
            // Arguments are ignored; returns null until the high-accuracy condition has a cached
            // fix.
            return getInstanceHighAccuracy().getCachedLocation();
        }

        @Override
        public UpdateManager getUpdateManager() {
            return getInstanceHighAccuracy().getUpdateManager();
        }
    }

    public static class Balanced extends UserLocation {
        /**
         * Kept apart from the high-accuracy instance, so the two modes have separate observers and
         * update managers.
         */
        private static Singleton instanceBalanced;

        private static synchronized Singleton getInstanceBalanced() {
            if (instanceBalanced == null) {
                instanceBalanced = new Singleton(new LocationManager.Condition.BalancedCondition());
            }
            return instanceBalanced;
        }

        @Override
        public final Location execute(
                final IFunctionArguments t, final VariableScope variables,
                final IUpdatables relatedTo) {
            return getInstanceBalanced().getCachedLocation();
        }

        @Override
        public UpdateManager getUpdateManager() {
            return getInstanceBalanced().getUpdateManager();
        }
    }

    private static class Singleton implements UpdatingType {

        private final UpdateManager mUpdateManager = new UpdateManager();
        private final LocationManager.Condition condition;

        private final DetailedObserver<android.location.Location, LocationManager.Condition> mObserver =
                new DetailedObserver<android.location.Location, LocationManager.Condition>() {
                    @Override
                    protected void update(android.location.Location nativeLocation) {
                        // The native location passed in is not used; execute reads the cache
                        // again, and the update is routed through UpdateScheduler's batching
                        // instead of firing directly in the callback.
                        UpdateScheduler.getInstance().runBatched(new UpdateScheduler.Computation<Void>() {
                            @Override
                            public Void run() {
                                mUpdateManager.fireUpdate();
                                return null;
                            }
                        });
                    }
                };

        /**
         * Registration happens in the constructor, so the first getInstance call for a mode is
         * what starts listening.
         */
        private Singleton(final LocationManager.Condition condition) {
            this.condition = condition;
            LocationManager.getInstance().addObserverWithCondition(mObserver, condition);
        }

        @Override
        public UpdateManager getUpdateManager() {
            return mUpdateManager;
        }

        /**
         * Converts the native fix into a script Location that keeps only latitude and longitude.
         */
        private Location getCachedLocation() {
            final android.location.Location nativeLocation = condition.getCachedLocation();
            if (nativeLocation != null) {
                return new Location(nativeLocation.getLatitude(), nativeLocation.getLongitude());
            }
            return null;
        }
    }
}
