package cynelia.com.occasio.ui;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of listeners to the lifecycle, results and permission results of every
 * DelegateActivity.
 */
public class DelegateRegistry {

    /**
     * Told about each DelegateActivity's lifecycle, activity results and permission results.
     */
    public interface ActivityDelegate {
        void onCreate(DelegateActivity activity);

        void onStart(DelegateActivity activity);

        void onResume(DelegateActivity activity);

        void onPause(DelegateActivity activity);

        void onStop(DelegateActivity activity);

        void onDestroy(DelegateActivity activity);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    private static DelegateRegistry instance;

    public static synchronized DelegateRegistry getInstance() {
        if (null == instance) {
            instance = new DelegateRegistry();
        }
        return instance;
    }

    private final List<ActivityDelegate> mDelegates = new ArrayList<>();

    /**
     * A delegate added twice is told twice.
     */
    public synchronized void addDelegate(ActivityDelegate delegate) {
        mDelegates.add(delegate);
    }

    public synchronized void removeDelegate(ActivityDelegate delegate) {
        mDelegates.remove(delegate);
    }

    /**
     * A copy, so delegates may remove themselves while being told.
     */
    synchronized List<ActivityDelegate> getDelegates() {
        return new ArrayList<>(mDelegates);
    }
}
