/*
 * Lazily builds a single OkHttpClient from the application's builder and hands the same instance
 * to every caller. The method is synchronized, so concurrent first calls build only one client.
 */
package cynelia.com.occasio.download;

import cynelia.com.occasio.OccasioApplication;

import okhttp3.OkHttpClient;

public class SharedHttpClient {
    private static OkHttpClient client;

    @SuppressWarnings({"WeakerAccess", "SameParameterValue"})
    public synchronized static OkHttpClient getClient() {
        if (client == null) {
            client = getClientBuilder().build();
        }
        return client;
    }

    public static OkHttpClient.Builder getClientBuilder() {
        return OccasioApplication.getOkHttpClientBuilder();
    }
}
