package cynelia.com.occasio.api.retrofit.requests;

import cynelia.com.occasio.api.retrofit.ErrorResponse;

import okhttp3.ResponseBody;

/**
 * Outcome of a data bundle download: the new data, or the reason there is none.
 */
public abstract class DataBundleResult {

    private DataBundleResult() { }

    /**
     * A bundle newer than the one asked from: the whole bundle, or only the changes when isDelta.
     */
    public static class ModifiedSuccess extends DataBundleResult {
        private final String data;
        private final boolean isDelta;

        public ModifiedSuccess(String data, boolean isDelta) {
            this.data = data;
            this.isDelta = isDelta;
        }

        public String getData() {
            return data;
        }

        public boolean isDelta() {
            return isDelta;
        }
    }

    /**
     * Any answer without new data. It carries the status and the parsed error body.
     */
    public abstract static class Unsuccessful extends ErrorResponse {
        public Unsuccessful(int code, ResponseBody body) {
            super(code, body);
        }
    }

    /**
     * The download failed with an error status.
     */
    public static class Download extends Unsuccessful {
        public Download(int code, ResponseBody body) {
            super(code, body);
        }
    }

    /**
     * The server has nothing newer than the bundle asked from (304).
     */
    public static class NotModified extends Unsuccessful {
        public NotModified(int code, ResponseBody body) {
            super(code, body);
        }
    }
}
