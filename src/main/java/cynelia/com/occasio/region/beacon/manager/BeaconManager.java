/*
 * Keeps one shared record of the beacons in range and one record per observer, both updated on the
 * main thread, where off-thread sightings are reposted. A beacon is counted only if some
 * observer's filter matches it. The shared record drives the server pings: entry when a beacon is
 * first heard, exit once it times out. Each observer's record counts only readings at or above
 * that observer's rssi threshold, so its appear and disappear calls follow those strong readings
 * alone. A repeating check, running while the shared record is not empty, ends the timed-out
 * sightings in both records; filter changes restart the scanner.
 */
package cynelia.com.occasio.region.beacon.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cynelia.com.occasio.api.retrofit.requests.region.APIBeaconPing;
import cynelia.com.occasio.scanning.beacon.client.BeaconClientProvider;
import cynelia.com.occasio.update_notifications.CacheObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdatableSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Tracks which beacons are in range. An observer hears a beacon appear when one of its filters
 * matches it at or above its rssi threshold, and disappear once it has not been heard that strongly
 * for EXIT_TIMEOUT. Every beacon in range is pinged to the server on entry and exit.
 */
public class BeaconManager {
    private static final String TAG = "BeaconManager";

    /**
     * A beacon not heard for this long has left.
     */
    static final long EXIT_TIMEOUT = 30000;
    private static final long CHECK_INTERVAL = 5000;

    private static BeaconManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each observer's rssi threshold; a LinkedHashMap, so observers are visited in the order they
     * were added.
     */
    private final Map<BeaconObserver, Integer> observers = new LinkedHashMap<>();
    private final Map<BeaconObserver, Map<Beacon, Sighting>> observerSightings = new HashMap<>();
    /**
     * Per beacon, shared by all observers; only these entries carry the server ping id.
     */
    private final Map<Beacon, Sighting> sightings = new HashMap<>();

    /**
     * The observers' filters together; when any of them changes the scan is restarted with the
     * new set.
     */
    private final CacheObserver<Set<BeaconObserver.BeaconFilter>> filters = new CacheObserver<Set<BeaconObserver.BeaconFilter>>() {
        @Override
        protected boolean cacheEquals(Set<BeaconObserver.BeaconFilter> a, Set<BeaconObserver.BeaconFilter> b) {
            return a.equals(b);
        }

        @Override
        protected Set<BeaconObserver.BeaconFilter> updateCache(IUpdatables updatables) {
            Set<BeaconObserver.BeaconFilter> all = new HashSet<>();
            // Iterates a copy, so an observer that changes the registrations while giving its
            // filters does not break the loop.
            for (BeaconObserver observer : new ArrayList<>(observers.keySet())) {
                all.addAll(observer.getBeaconFilters(updatables));
            }
            return all;
        }

        @Override
        protected void cacheChangedUpdate() {
            restartScan();
        }
    };

    private final Runnable exitCheck = new Runnable() {
        @Override
        public void run() {
            checkExits(SystemClock.elapsedRealtime());
            // The check stops rescheduling itself once no beacon is in range; the next new beacon
            // posts it again.
            if (!sightings.isEmpty()) {
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    private BeaconManager() {
    }

    public static synchronized BeaconManager getInstance() {
        if (instance == null) {
            instance = new BeaconManager();
        }
        return instance;
    }

    public Set<BeaconObserver.BeaconFilter> getFilters() {
        return Collections.unmodifiableSet(filters.getCache());
    }

    /**
     * Adding an observer that is already registered replaces its threshold and clears its
     * sightings, so beacons still in range appear to it again.
     */
    public void addObserver(BeaconObserver observer, int rssiThreshold) {
        observers.put(observer, rssiThreshold);
        observerSightings.put(observer, new HashMap<Beacon, Sighting>());
        filters.update();
    }

    public void removeObserver(BeaconObserver observer) {
        if (observers.remove(observer) != null) {
            observerSightings.remove(observer);
            filters.update();
        }
    }

    /**
     * Takes one advertisement, from any thread; anything that is not a beacon is ignored.
     */
    public void handleBeacon(final Beacon beacon) {
        if (beacon == null) {
            return;
        }
        // Reposting to the main looper keeps every read and write of the maps on one thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleBeacon(beacon);
                }
            });
            return;
        }
        final long now = SystemClock.elapsedRealtime();
        if (!matchesAnyFilter(beacon, filters.getCache())) {
            return;
        }

        Sighting sighting = sightings.get(beacon);
        if (sighting == null) {
            final Sighting entered = new Sighting(beacon, now);
            sightings.put(beacon, entered);
            // If the beacon has already timed out when the entry ping answers, the exit ping goes
            // from here, because checkExits had no ping id to send it with.
            APIBeaconPing.sendBeaconPingEntry(beacon, calendarAt(entered.lastSeenTime), new APIBeaconPing.onPingEntrySent() {
                @Override
                public void pingEntrySuccess(int pingId, Beacon pinged) {
                    entered.pingId = pingId;
                    if (entered.exited) {
                        APIBeaconPing.sendBeaconPingExit(pingId, entered.maxRssi, calendarAt(entered.lastSeenTime));
                    }
                }
            });
            // Removing before posting keeps a single pending check.
            handler.removeCallbacks(exitCheck);
            handler.postDelayed(exitCheck, CHECK_INTERVAL);
        } else {
            sighting.seen(beacon, now);
        }

        for (Map.Entry<BeaconObserver, Integer> entry : new ArrayList<>(observers.entrySet())) {
            BeaconObserver observer = entry.getKey();
            // For example, with a threshold of -70, a reading of -75 is skipped for this observer,
            // while -65 counts.
            if (beacon.getRssi() < entry.getValue()) {
                continue;
            }
            // A throwaway UpdatableSet, so this lookup subscribes to nothing.
            if (!matchesAnyFilter(beacon, observer.getBeaconFilters(new UpdatableSet()))) {
                continue;
            }
            Map<Beacon, Sighting> seen = observerSightings.get(observer);
            Sighting observed = seen.get(beacon);
            if (observed == null) {
                seen.put(beacon, new Sighting(beacon, now));
                observer.beaconDidAppear(beacon);
            } else {
                observed.seen(beacon, now);
            }
        }
    }

    /**
     * Tells observers of the beacons unheard for EXIT_TIMEOUT, and pings their exit.
     */
    void checkExits(long now) {
        // The entries are copied and disappear calls wait until each map's iterator is done, so a
        // callback that changes the registrations does not break the loops.
        for (Map.Entry<BeaconObserver, Map<Beacon, Sighting>> entry : new ArrayList<>(observerSightings.entrySet())) {
            Iterator<Sighting> iterator = entry.getValue().values().iterator();
            List<Sighting> left = new ArrayList<>();
            while (iterator.hasNext()) {
                Sighting sighting = iterator.next();
                // For example, first heard at 10,000 and last at 25,000: a check at 55,000 gives
                // 30,000, which is at least EXIT_TIMEOUT, so the beacon leaves with a duration of
                // 15,000.
                if (now - sighting.lastSeen >= EXIT_TIMEOUT) {
                    iterator.remove();
                    left.add(sighting);
                }
            }
            for (Sighting sighting : left) {
                entry.getKey().beaconDidDisappear(sighting.beacon, sighting.lastSeenTime, sighting.lastSeen - sighting.firstSeen, sighting.maxRssi);
            }
        }
        Iterator<Sighting> iterator = sightings.values().iterator();
        while (iterator.hasNext()) {
            Sighting sighting = iterator.next();
            if (now - sighting.lastSeen >= EXIT_TIMEOUT) {
                iterator.remove();
                // Marked so that a later answer to the entry ping still sends the exit ping.
                sighting.exited = true;
                if (sighting.pingId != null) {
                    APIBeaconPing.sendBeaconPingExit(sighting.pingId, sighting.maxRssi, calendarAt(sighting.lastSeenTime));
                }
            }
        }
    }

    private void restartScan() {
        BeaconClientProvider.BeaconScannerHolder.getInstance().startScan();
    }

    private static boolean matchesAnyFilter(Beacon beacon, Set<BeaconObserver.BeaconFilter> filters) {
        for (BeaconObserver.BeaconFilter filter : filters) {
            if (filter != null && filter.matchesBeacon(beacon)) {
                return true;
            }
        }
        return false;
    }

    private static Calendar calendarAt(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    private static final class Sighting {
        private final Beacon beacon;
        /**
         * Times on the elapsed-time clock, which measures the timeout; lastSeenTime is the wall
         * time reported to observers and the server.
         */
        private final long firstSeen;
        private long lastSeen;
        /**
         * Set at creation, so a new sighting reports the wall time it was first heard.
         */
        private long lastSeenTime = System.currentTimeMillis();
        private int maxRssi;
        private Integer pingId;
        private boolean exited;

        private Sighting(Beacon beacon, long now) {
            this.beacon = beacon;
            this.firstSeen = now;
            this.lastSeen = now;
            this.maxRssi = beacon.getRssi();
        }

        private void seen(Beacon beacon, long now) {
            lastSeen = now;
            lastSeenTime = System.currentTimeMillis();
            maxRssi = Math.max(maxRssi, beacon.getRssi());
        }
    }

    public interface BeaconObserver {
        void beaconDidAppear(Beacon beacon);

        /**
         * timestamp is when the beacon was last heard, duration how long it was in range and
         * rssi the strongest signal heard.
         */
        void beaconDidDisappear(Beacon beacon, long timestamp, long duration, int rssi);

        Set<BeaconFilter> getBeaconFilters(IUpdatables updatables);

        interface BeaconFilter {
            UUID getUuid();

            boolean matchesBeacon(Beacon beacon);
        }
    }
}
