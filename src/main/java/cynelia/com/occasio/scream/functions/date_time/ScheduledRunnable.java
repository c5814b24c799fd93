package cynelia.com.occasio.scream.functions.date_time;

/**
 * A runnable posted to run at a set wall-clock time, which it keeps so a scheduler can tell whether
 * the time it wants is already posted.
 */
public abstract class ScheduledRunnable implements Runnable {
    private final long systemTimeMillis;

    public ScheduledRunnable(long systemTimeMillis) {
        this.systemTimeMillis = systemTimeMillis;
    }

    /**
     * @return the time, in System.currentTimeMillis terms, this runnable is posted for
     */
    public long getSystemTimeMillis() {
        return systemTimeMillis;
    }
}
