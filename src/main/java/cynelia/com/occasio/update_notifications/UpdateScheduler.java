/*
 * Batches observer updates. While runBatched is active, observers notified through Observer are
 * queued in the top set instead of being updated at once. After the computation, the queued
 * observers are updated round by round, and each round collects the observers its own updates
 * trigger, until a round queues none. Nested runBatched calls push their own sets.
 */
package cynelia.com.occasio.update_notifications;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class UpdateScheduler {
    private static UpdateScheduler instance;

    private final List<ObserverSet> batchStack;

    private UpdateScheduler() {
        batchStack = new ArrayList<>();
    }

    public static synchronized UpdateScheduler getInstance() {
        if (instance == null) {
            instance = new UpdateScheduler();
        }

        return instance;
    }

    public boolean enqueueObserver(Observer observer) {
        // With no batch running, the false result tells the caller to update the observer itself.
        if (batchStack.isEmpty()) {
            return false;
        }

        // A set, so an observer notified several times in one round is updated once.
        batchStack.get(batchStack.size() - 1).add(observer);

        return true;
    }

    // Runs the computation, then updates the collected observers until no further updates are queued
    public <ReturnObject> ReturnObject runBatched(Computation<ReturnObject> computation) {
        ReturnObject value = null;

        ObserverSet observers = new ObserverSet();

        batchStack.add(observers);

        try {
            value = computation.run();
        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        } finally {
            // Removed before the rounds start, so updates made during the rounds queue into the
            // child set rather than this one.
            batchStack.remove(observers);
        }

        while (!observers.isEmpty()) {
            ObserverSet childObservers = new ObserverSet();

            batchStack.add(childObservers);

            try {
                for (Observer observer : observers) {
                    observer.update();
                }
            } catch (Exception e) {
                e.printStackTrace();

                throw e;
            } finally {
                batchStack.remove(childObservers);
            }

            observers = childObservers;
        }

        return value;
    }

    public interface Computation<ReturnObject> {
        ReturnObject run();
    }

    private static class ObserverSet extends HashSet<Observer> {
        // Identity comparison so removing from the stack removes exactly this set
        @Override
        public boolean equals(Object comparison) {
            return this == comparison;
        }
    }
}
