package cynelia.com.occasio;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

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

    /**
     * Firebase is normally started by its content provider before this runs; a host that starts no
     * providers gets it here (a second call returns the app that is already there). The Facebook
     * SDK is started here on every host, from the app id and client token in the manifest.
     */
    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);
        super.onCreate();
    }
}
