/*
 * A lazily created singleton that holds the current location state and passes location fixes to
 * observers, each of which is registered with its own Condition. setLocation with a fix releases
 * the old state, switches to a Located state and notifies observers; a null fix returns to a
 * Searching state unless it is already searching. matchesCondition defers to the observer's
 * Condition, which throttles by elapsed time and distance unless the state forces an update.
 * Adding or removing an observer tells the current state that the condition set has changed.
 */
package cynelia.com.occasio.utils;

import android.location.Location;
import com.google.android.gms.location.LocationRequest;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.update_notifications.DetailedObserver;
import cynelia.com.occasio.update_notifications.DetailedUpdateManager;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

public class LocationManager extends DetailedUpdateManager<Location, LocationManager.Condition> {

    private static LocationManager instance;

    /**
     * The manager starts in a Searching state, which is given this manager.
     */
    private LocationState state = new LocationState.Searching(this);

    private LocationManager() {
    }

    public static LocationManager getInstance() {
        if(instance == null)
            instance = new LocationManager();
        return instance;
    }

    //Increased visibility.
    @Override
    public Collection<Condition> getConditions() {
        return super.getConditions();
    }

    /**
     * Registers the observer and lets the current location state react to the changed conditions.
     * @param observer observer who needs to be updated
     * @param condition condition under which the observer is updated
     */
    @Override
    public void addObserverWithCondition(DetailedObserver<Location, Condition> observer,
                                         Condition condition) {
        // The observer is added before the state is told, so the state sees the new condition
        // among the registered ones.
        super.addObserverWithCondition(observer, condition);
        state.onConditionsChanged();
    }

    public Location getLastLocation() {
        return state.getLocation();
    }

    @Override
    protected boolean matchesCondition(Condition condition, Location location) {
        // A forced update skips the time and distance checks, but meetsCondition still records the
        // location and time.
        return condition.meetsCondition(location, state.forcesUpdate());
    }

    public void setLocation(Location location) {
        if(location != null) {
            state.release();
            state = new LocationState.Located(location);
            // The state is replaced before observers are notified, so getLastLocation returns this
            // fix while they run.
            dispatchLocation(location);
        } else {
            // This avoids releasing and recreating a Searching state when no fix is available
            // again.
            if(!(state instanceof LocationState.Searching)) {
                state.release();
                state = new LocationState.Searching(this);
            }
        }
    }

    public void dispatchLocation(Location location) {
        //We have a new location, notify all of our observers.
        super.notifyObservers(location);
    }

    @Override
    public <S extends DetailedObserver<Location, Condition>> void removeObserver(S observer) {
        super.removeObserver(observer);
        state.onConditionsChanged();
    }

    /**
     * Decides whether a location update reaches an observer, based on elapsed time and
     * displacement since the last update it accepted.
     */
    public static abstract class Condition {

        /**
         * These hold the last location and time this Condition accepted; the time starts at zero,
         * so the interval check cannot hold back the first update. The state lives in the
         * instance, so observers that share one Condition also share its throttle.
         */
        private Location mLastLocation = null;
        private long mLastTime = 0;

        /**
         * The private constructor limits subclasses to the nested classes declared in this file.
         */
        private Condition() {
        }

        private boolean equalLatLng(Location location) {
            // Two null locations count as unchanged, while exactly one null counts as changed.
            return bothNull(mLastLocation, location) ||
                    (bothNotNull(mLastLocation, location) &&
                            equalLatLngNotNull(mLastLocation, location, getSmallestDisplacement())
                    );
        }

        private static boolean equalLatLngNotNull(Location last,
                                                  Location location,
                                                  float smallestMetersChange) {
            return sameLocation(last, location) || withinDisplacement(last, location, smallestMetersChange);
        }

        private boolean hasNotChanged(Location location, long time) {
            // For example, with the 10 s fastest interval, last accepted at t=100000: an update at
            // 105000 is rejected whatever the movement, and at 112000 it is rejected only if it is
            // within the displacement.
            return time < mLastTime + getRequestFastestInterval() || equalLatLng(location);
        }

        private boolean meetsCondition(Location location, boolean forceUpdate) {
            final long time = System.currentTimeMillis();
            // An accepted update becomes the new reference point for later checks.
            if(!forceUpdate && hasNotChanged(location, time))
                return false;
            onChanged(location, time);
            return true;
        }

        private static boolean sameLocation(Location l, Location r) {
            return l.getLatitude() == r.getLatitude() && l.getLongitude() == r.getLongitude();
        }

        private static boolean withinDisplacement(Location l, Location r, float smallestMetersChange) {
            // The comparison is strict, so a move of exactly the smallest displacement counts as
            // changed; with a displacement of 0, only identical coordinates are suppressed.
            return l.distanceTo(r) < smallestMetersChange;
        }

        /**
         * Falls back to the manager's last location and records it with the current time, so later
         * updates are throttled from that moment.
         */
        public Location getCachedLocation() {
            if(mLastLocation != null)
                return mLastLocation;
            Location last = LocationManager.getInstance().getLastLocation();
            if(last != null)
                onChanged(last, System.currentTimeMillis());
            return last;
        }

        protected void onChanged(Location location, long time) {
            this.mLastLocation = location;
            this.mLastTime = time;
        }

        public abstract int getPriority();

        public abstract long getRequestFastestInterval();

        public abstract float getSmallestDisplacement();

        public abstract long getInterval();

        private static boolean bothNotNull(Object a, Object b) {
            return !(a == null || b == null);
        }

        private static boolean bothNull(Object a, Object b) {
            return a == null && b == null;
        }

        /**
         * Checks updates at most every 10 s, with a 1 min interval, a displacement taken from
         * global properties and the no-power priority.
         */
        public static class ConfiguredCondition extends Condition {

            public ConfiguredCondition() {
            }

            @Override
            public long getInterval() {
                return TimeUnit.MINUTES.toMillis(1);
            }

            @Override
            public long getRequestFastestInterval() {
                return TimeUnit.SECONDS.toMillis(10);
            }

            @Override
            public float getSmallestDisplacement() {
                return BaseOccasioApplication.getGlobalProperties().getLocationReportingDistanceFilter();
            }

            @Override
            public int getPriority() {
                return LocationRequest.PRIORITY_NO_POWER;
            }
        }

        /**
         * A zero fastest interval and zero displacement mean that only identical coordinates are
         * filtered out.
         */
        public static class HighAccuracyCondition extends Condition {

            public HighAccuracyCondition() {
            }

            @Override
            public long getInterval() {
                return TimeUnit.SECONDS.toMillis(2);
            }

            @Override
            public long getRequestFastestInterval() {
                return 0;
            }

            @Override
            public int getPriority() {
                return LocationRequest.PRIORITY_HIGH_ACCURACY;
            }

            @Override
            public float getSmallestDisplacement() {
                return 0;
            }
        }

        /**
         * Uses a 30 s interval, a 10 s fastest interval and a 5 m displacement.
         */
        public static class BalancedCondition extends Condition {

            public BalancedCondition() {
            }

            @Override
            public long getInterval() {
                return TimeUnit.SECONDS.toMillis(30);
            }

            @Override
            public long getRequestFastestInterval() {
                return TimeUnit.SECONDS.toMillis(10);
            }

            @Override
            public int getPriority() {
                return LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
            }

            @Override
            public float getSmallestDisplacement() {
                return 5;
            }
        }
    }
}
