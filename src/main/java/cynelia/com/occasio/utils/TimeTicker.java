/*
 * A lazily created singleton that notifies observers with the current time in milliseconds when
 * the clock crosses a multiple of their IntervalBoundary's interval. It posts one BoundaryRunnable
 * on a main-looper handler for the earliest next boundary among the registered conditions. When
 * that runnable runs, it notifies observers, lets each due boundary advance its last tick, and
 * schedules the following tick. Registering an observer also reschedules.
 */
package cynelia.com.occasio.utils;

import android.os.Handler;
import android.os.Looper;

import cynelia.com.occasio.scream.functions.date_time.ScheduledRunnable;
import cynelia.com.occasio.update_notifications.DetailedObserver;
import cynelia.com.occasio.update_notifications.DetailedUpdateManager;

public class TimeTicker extends DetailedUpdateManager<Long, TimeTicker.IntervalBoundary> {

    private static TimeTicker instance;

    public static class IntervalBoundary {

        /**
         * The interval is in milliseconds.
         */
        private final long interval;
        private long lastTick;

        public IntervalBoundary(long interval) {
            this.interval = interval;
            lastTick = System.currentTimeMillis();
        }

        /**
         * Upcoming boundary of the interval after the last tick.
         * @return time of the next boundary in milliseconds
         */
        private long nextBoundary() {
            // Boundaries are aligned to multiples of the interval counted from the epoch: with
            // interval 60000 and lastTick 125000, this gives 125000 - 5000 + 60000 = 180000.
            return lastTick - lastTick % interval + interval;
        }

        private boolean advanceIfDue(Long time) {
            if(time >= nextBoundary()) {
                // The last tick becomes the observed time, so the next boundary is the multiple
                // after that time, not after the boundary that was missed.
                lastTick = time;
                return true;
            }
            return false;
        }
    }

    private BoundaryRunnable scheduled;
    private final Handler handler;

    private TimeTicker() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static TimeTicker getInstance() {
        if(instance == null)
            instance = new TimeTicker();
        return instance;
    }

    /**
     * Computes minimum of all boundaries and schedules a runnable to be executed accordingly.
     */
    private void scheduleNextTick() {
        long time = Long.MAX_VALUE;
        for(IntervalBoundary condition : getConditions()) {
            time = Math.min(time, condition.nextBoundary());
        }
        // Skips reposting when the pending runnable already targets the same time.
        if(scheduled == null || scheduled.getSystemTimeMillis() != time) {
            // A boundary already in the past gets a delay of 0 instead of a negative one.
            handler.postDelayed(scheduled = new BoundaryRunnable(time), Math.max(0, time - System.currentTimeMillis()));
        }
    }

    @Override
    public void addObserverWithCondition(DetailedObserver<Long, IntervalBoundary> observer, IntervalBoundary condition) {
        super.addObserverWithCondition(observer, condition);
        scheduleNextTick();
    }

    @Override
    protected boolean matchesCondition(IntervalBoundary condition, Long time) {
        return condition.advanceIfDue(time);
    }

    private class BoundaryRunnable extends ScheduledRunnable {

        private BoundaryRunnable(long systemTimeMillis) {
            super(systemTimeMillis);
        }

        @Override
        public void run() {
            notifyObservers(System.currentTimeMillis());
            // Clearing the pending runnable first keeps the same-time check in scheduleNextTick
            // from suppressing the next post.
            scheduled = null;
            scheduleNextTick();
        }
    }
}
