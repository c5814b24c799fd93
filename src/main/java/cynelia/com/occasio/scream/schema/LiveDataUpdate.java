package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.api.retrofit.requests.APILiveData;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;

/**
 * State of the live-data refresh: the latest fetched live data and whether a fetch is running.
 * Readers passing their updatables are told when either changes.
 */
public class LiveDataUpdate implements APILiveData.APILiveDataUpdateHandler, UpdatingType {

    private static LiveDataUpdate instance;

    private final UpdateManager updateManager = new UpdateManager();

    private final LiveDataRunnable mLiveDataRunnable = new LiveDataRunnable();

    private LiveData mLatestLiveData;

    private boolean mIsLoading;

    private LiveDataUpdate() {

    }

    public static synchronized LiveDataUpdate getInstance() {
        if (instance == null) {
            instance = new LiveDataUpdate();
        }
        return instance;
    }

    public LiveDataRunnable getLiveDataRunnable() {
        return mLiveDataRunnable;
    }

    @Override
    public void updateRequested() {
        mIsLoading = true;
        updateManager.fireUpdate();
    }

    @Override
    public void updateFetched(LiveData liveData) {
        mLatestLiveData = liveData;
        mIsLoading = false;
        updateManager.fireUpdate();
    }

    @Override
    public void updateFailed() {
        mIsLoading = false;
        updateManager.fireUpdate();
    }

    public LiveData getLatestLiveData() {
        return mLatestLiveData;
    }

    /**
     * The update date of the latest live data, or null before any was fetched.
     */
    public TStamp getLatestLiveData(IUpdatables updatables) {
        if (updatables != null) {
            updatables.add(this);
        }
        return mLatestLiveData != null ? new TStamp(mLatestLiveData.getUpdated()) : null;
    }

    public Bool getIsLoading(IUpdatables updatables) {
        if (updatables != null) {
            updatables.add(this);
        }
        return new Bool(mIsLoading);
    }

    @Override
    public UpdateManager getUpdateManager() {
        return updateManager;
    }

    /**
     * Fetches the live data. Run plainly, it reports to LiveDataUpdate itself; given a handler, to
     * that handler, which is then expected to pass the outcome on.
     */
    public class LiveDataRunnable implements Runnable {
        @Override
        public void run() {
            run(LiveDataUpdate.this);
        }

        public void run(APILiveData.APILiveDataUpdateHandler handler) {
            APILiveData.fetchLiveData(handler);
        }
    }
}
