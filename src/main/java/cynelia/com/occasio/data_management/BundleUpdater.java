package cynelia.com.occasio.data_management;

import cynelia.com.occasio.api.retrofit.requests.APIUpdateListener;
import cynelia.com.occasio.api.retrofit.requests.APIUpdateProduction;
import cynelia.com.occasio.api.retrofit.requests.DataBundleResult;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.utils.AppStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the data bundle and keeps the newest one in the app's files (bundle/bundle.json), with
 * its "version" remembered so that later requests may ask only for the changes since it. Requests
 * made while a download runs wait for its result.
 */
public final class BundleUpdater {
    public interface BundleUpdateListener {
        void onUpdateSuccess();

        /**
         * The result is null when the request failed without an answer (no connection, retries
         * used up).
         */
        void onUpdateFailure(DataBundleResult.Unsuccessful result);
    }

    private static final String BUNDLE_FOLDER = "bundle";
    private static final String BUNDLE_FILE = "bundle.json";
    private static final String VERSION_KEY = "version";

    private static BundleUpdater instance;

    public static synchronized BundleUpdater getInstance() {
        if (instance == null) instance = new BundleUpdater();
        return instance;
    }

    private final List<BundleUpdateListener> mWaiting = new ArrayList<>();
    private boolean mRunning;

    private BundleUpdater() {
    }

    private static File getBundleFile() {
        return new File(new File(AppStorage.getPermanentFilesDir(), BUNDLE_FOLDER), BUNDLE_FILE);
    }

    /**
     * The stored bundle's version, or null when none is stored or it has no version.
     */
    private static String getStoredVersion() {
        String stored = AppStorage.readFile(getBundleFile());
        if (stored == null) return null;
        try {
            return new JSONObject(stored).optString(VERSION_KEY, null);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * @param allowDelta ask only for the changes since the stored bundle's version, when there is
     *                   one; otherwise the whole bundle is fetched
     */
    public synchronized void requestUpdate(BundleUpdateListener listener, boolean allowDelta) {
        mWaiting.add(listener);
        if (mRunning) return;
        mRunning = true;
        APIUpdateProduction.fetchDataBundle(allowDelta ? getStoredVersion() : null, new APIUpdateListener() {
            @Override
            public void onSuccessful(DataBundleResult.ModifiedSuccess result) {
                boolean stored = store(result);
                for (BundleUpdateListener waiting : finish()) {
                    if (stored) waiting.onUpdateSuccess();
                    else waiting.onUpdateFailure(null);
                }
            }

            @Override
            public void onUnsuccessful(DataBundleResult.Unsuccessful result) {
                for (BundleUpdateListener waiting : finish()) waiting.onUpdateFailure(result);
            }

            @Override
            public void onFail(Throwable cause) {
                Logger.leaveBreadcrumb("BundleUpdater | update failed: " + cause);
                for (BundleUpdateListener waiting : finish()) waiting.onUpdateFailure(null);
            }
        });
    }

    private synchronized List<BundleUpdateListener> finish() {
        List<BundleUpdateListener> waiting = new ArrayList<>(mWaiting);
        mWaiting.clear();
        mRunning = false;
        return waiting;
    }

    /**
     * A full bundle replaces the stored one; a delta's keys are laid over it.
     */
    private static boolean store(DataBundleResult.ModifiedSuccess result) {
        try {
            JSONObject bundle = new JSONObject(result.getData());
            if (result.isDelta()) {
                String stored = AppStorage.readFile(getBundleFile());
                JSONObject merged = stored != null ? new JSONObject(stored) : new JSONObject();
                java.util.Iterator<String> keys = bundle.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    merged.put(key, bundle.get(key));
                }
                bundle = merged;
            }
            return AppStorage.writeToFile(bundle.toString(), getBundleFile().getPath());
        } catch (JSONException e) {
            Logger.leaveBreadcrumb("BundleUpdater | bundle is not valid JSON");
            return false;
        }
    }
}
