package cynelia.com.occasio.loaders;

/**
 * Receives the outcome of a load.
 */
public interface LoadCallback {
    void onSuccess();
    /**
     * Called when the load failed and did not cancel
     */
    void onFailure();
    /**
     * Called when the load was cancelled.
     */
    void onCancelled();

    /**
     * A no-op implementation for callers that do not need the outcome.
     */
    class EmptyLoadCallback implements LoadCallback {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onCancelled() {

        }
    }
}
