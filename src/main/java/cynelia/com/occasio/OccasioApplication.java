package cynelia.com.occasio;

import okhttp3.OkHttpClient;

/**
 * Middle layer between BaseOccasioApplication and the app's own application class. It supplies the
 * builder of the one HTTP client that downloads, scripts and API calls share.
 */
public abstract class OccasioApplication extends BaseOccasioApplication {

    /**
     * A fresh builder on each call; SharedHttpClient builds its client from the first one, and API
     * calls derive their own from that client.
     */
    public static OkHttpClient.Builder getOkHttpClientBuilder() {
        return new OkHttpClient.Builder();
    }
}
