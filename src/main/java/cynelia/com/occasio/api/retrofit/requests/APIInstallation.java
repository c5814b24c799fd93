package cynelia.com.occasio.api.retrofit.requests;

import android.content.SharedPreferences;
import android.os.Build;

import cynelia.com.occasio.AppStrings;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.download.SharedHttpClient;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Registers the device with the Occasio API and keeps the installation token it is given. Every
 * other call waits for the token, then uses the Retrofit services of the Installation that carry
 * it. The token is kept in the shared preferences, so an installation outlives the process.
 */
public class APIInstallation implements UpdatingType {

    private static final String TAG = APIInstallation.class.getSimpleName();

    private static final String PREF_INSTALLATION_TOKEN = "SP_INSTALLATION_TOKEN";

    /**
     * The API base URL is a setting: this system property when it is set, else the string resource
     * api_base_url. Runs and tests point it at the replacement server on this machine.
     */
    public static final String BASE_URL_PROPERTY = "occasio.api.url";

    private static APIInstallation instance;

    private static String sBaseUrl;

    private final UpdateManager updateManager = new UpdateManager();

    private Installation mInstallation;

    /**
     * The listeners waiting for the registration under way; empty when none is.
     */
    private final List<Listener> mWaiting = new ArrayList<>();

    private APIInstallation() {

    }

    public static synchronized APIInstallation getInstance() {
        if (instance == null) {
            instance = new APIInstallation();
        }
        return instance;
    }

    /**
     * Points the API at another base URL. The current installation is forgotten in memory, so its
     * services are built again against the new URL.
     */
    public static synchronized void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
        if (instance != null) {
            synchronized (instance) {
                instance.mInstallation = null;
            }
        }
    }

    public static synchronized String getBaseUrl() {
        String url = sBaseUrl;
        if (url == null || url.isEmpty()) {
            url = System.getProperty(BASE_URL_PROPERTY);
        }
        if (url == null || url.isEmpty()) {
            url = BaseOccasioApplication.getContext().getString(AppStrings.api_base_url);
        }
        // Retrofit resolves the relative endpoint paths against a base that ends in "/".
        return url.endsWith("/") ? url : url + "/";
    }

    private static Retrofit createRetrofit(OkHttpClient client) {
        // Callbacks run on the HTTP thread; ThreadedRetrofitCallback moves the results to the
        // caller's thread itself.
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .callbackExecutor(Runnable::run)
                .build();
    }

    private synchronized Installation getCurrentInstallation() {
        if (mInstallation == null) {
            final String token = BaseOccasioApplication.getSharedPreferences().getString(PREF_INSTALLATION_TOKEN, null);
            if (token != null) {
                mInstallation = new Installation(token, false);
            }
        }
        return mInstallation;
    }

    /**
     * Hands the listener the current installation, and registers the device first when it has
     * none yet. The listener is passed back with it, so a call that finds its installation refused
     * can start over (see APIRequestUtils.handleServerError).
     */
    public void getInstallationToken(final Listener listener) {
        final Installation installation;
        synchronized (this) {
            installation = getCurrentInstallation();
            if (installation == null && !awaitInstallation(listener)) {
                return;
            }
        }
        if (installation != null) {
            listener.onInitiationSuccess(installation, listener);
        } else {
            requestInstallation(false);
        }
    }

    /**
     * Adds the listener to those waiting for a registration. True when none was under way, so the
     * caller starts one; later callers wait for that one and all get its token.
     */
    private synchronized boolean awaitInstallation(Listener listener) {
        mWaiting.add(listener);
        return mWaiting.size() == 1;
    }

    private synchronized List<Listener> takeWaiting() {
        final List<Listener> waiting = new ArrayList<>(mWaiting);
        mWaiting.clear();
        return waiting;
    }

    /**
     * The token of the current installation, or null when the device is not installed yet. The
     * updatables are told when the token changes.
     */
    public String getExistingInstallationToken(IUpdatables updatables) {
        if (updatables != null) {
            updatables.add(this);
        }
        final Installation installation = getCurrentInstallation();
        return installation != null ? installation.getToken() : null;
    }

    /**
     * Forgets the given installation when it is still the current one, and registers the device
     * again for the listener.
     */
    void renewInstallation(Installation refused, Listener listener) {
        synchronized (this) {
            if (mInstallation != null && mInstallation.getToken().equals(refused.getToken())) {
                mInstallation = null;
                BaseOccasioApplication.getSharedPreferences().edit().remove(PREF_INSTALLATION_TOKEN).apply();
            }
        }
        updateManager.fireUpdate();
        if (awaitInstallation(listener)) {
            requestInstallation(true);
        }
    }

    private void requestInstallation(final boolean renewal) {
        final BaseOccasioApplication application = BaseOccasioApplication.getContext();

        final HashMap<String, Object> params = new HashMap<>();
        params.put("platform", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("app_version", application.getAppVersionName());
        params.put("locale", Locale.getDefault().toLanguageTag());

        final OccasioAPI api = createRetrofit(SharedHttpClient.getClient()).create(OccasioAPI.class);
        api.createInstallation(application.getApiKey(), APIRequestUtils.createFormDataRequestBody(params))
                .enqueue(new ThreadedRetrofitCallback.RetryingCallback<ResponseBody, String, Integer>(2) {

                    @Override
                    public String onAsyncResponseSuccessful(ResponseBody body) throws IOException, JSONException {
                        return new JSONObject(body.string()).getString("token");
                    }

                    @Override
                    public Integer onAsyncResponseUnsuccessful(int responseCode, ResponseBody body) {
                        return responseCode;
                    }

                    @Override
                    public void onThreadedResponseSuccessful(String token) {
                        final Installation installation = new Installation(token, renewal);
                        synchronized (APIInstallation.this) {
                            mInstallation = installation;
                            final SharedPreferences preferences = BaseOccasioApplication.getSharedPreferences();
                            preferences.edit().putString(PREF_INSTALLATION_TOKEN, token).apply();
                        }
                        updateManager.fireUpdate();
                        for (Listener listener : takeWaiting()) {
                            listener.onInitiationSuccess(installation, listener);
                        }
                    }

                    @Override
                    public void onThreadedResponseUnsuccessful(Integer responseCode) {
                        onThreadedFailureAfterRetries(null, new IOException("Installation refused with status " + responseCode));
                    }

                    @Override
                    public void onThreadedFailureAfterRetries(Call<ResponseBody> call, Throwable cause) {
                        for (Listener listener : takeWaiting()) {
                            listener.onInitiationFailure(cause);
                        }
                    }
                });
    }

    @Override
    public UpdateManager getUpdateManager() {
        return updateManager;
    }

    public interface Listener {
        void onInitiationSuccess(Installation installation, Listener listener);

        void onInitiationFailure(Throwable cause);
    }

    /**
     * One installation token and the services that send it. The token goes in the
     * Installation-Token header of every call made through them.
     */
    public static class Installation {
        private final String mToken;
        private final boolean mRenewed;
        private OkHttpClient mClient;
        private Retrofit mRetrofit;

        Installation(String token, boolean renewed) {
            mToken = token;
            mRenewed = renewed;
        }

        public String getToken() {
            return mToken;
        }

        /**
         * True for an installation made because the previous one was refused. Such an
         * installation is not renewed again, so a server that refuses every token cannot make the
         * calls loop.
         */
        public boolean isRenewed() {
            return mRenewed;
        }

        public synchronized OkHttpClient getClient() {
            if (mClient == null) {
                mClient = SharedHttpClient.getClient().newBuilder()
                        .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                                .header("Installation-Token", mToken)
                                .build()))
                        .build();
            }
            return mClient;
        }

        private synchronized Retrofit getRetrofit() {
            if (mRetrofit == null) {
                mRetrofit = createRetrofit(getClient());
            }
            return mRetrofit;
        }

        public String getBaseUrl() {
            return getRetrofit().baseUrl().toString();
        }

        public OccasioInstalledAPI getOccasioInstalledAPI() {
            return getRetrofit().create(OccasioInstalledAPI.class);
        }

        public OccasioInstalledAPIV2 getOccasioInstalledAPIV2() {
            return getRetrofit().create(OccasioInstalledAPIV2.class);
        }

        public OccasioDownloaderAPI getOccasioInstalledDownloaderAPI() {
            return getRetrofit().create(OccasioDownloaderAPI.class);
        }
    }
}
