/*
 * Acts as a cancellation handle. RequestCallback is a callback that is also its own handle. Once
 * its cancel is called, any later success or failure is reported as onCancelled instead.
 */
package cynelia.com.occasio.loaders;

public interface Request {

    void cancel();

    abstract class RequestCallback<Image> implements Request {
        private boolean cancelled = false;

        @Override
        public final void cancel(){
            cancelled = true;
        }

        /**
         * For example, if cancel runs while the load is in flight and a bitmap then arrives, only
         * onCancelled fires and onSuccess never does.
         */
        public void handleSuccess(Image image) {
            if (cancelled) {
                onCancelled();
            }
            else {
                onSuccess(image);
            }
        }

        public void handleFailure() {
            if (cancelled) {
                onCancelled();
            }
            else {
                onFailure();
            }
        }

        /**
         * Unlike the other two handlers, this one ignores the flag and always calls onCancelled.
         */
        public void handleCancelled() {
            onCancelled();
        }

        /**
         * Called when the load succeeds
         */
        protected abstract void onSuccess(Image image);
        /**
         * Called when the load failed and did not cancel
         */
        protected abstract void onFailure();
        /**
         * Called when the load was cancelled.
         */
        protected abstract void onCancelled();
    }
}
