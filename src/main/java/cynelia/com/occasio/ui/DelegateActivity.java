/*
 * Each override calls super first and then tells the registered delegates, in registration order,
 * working from a copy of the registry's list. A delegate therefore sees the activity already in
 * its new state, on the way down as well as on the way up.
 */
package cynelia.com.occasio.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Activity base that hands its lifecycle, activity results and permission results to every
 * delegate in the DelegateRegistry, after its own handling.
 */
public abstract class DelegateActivity extends BaseThemedActivity {

    /**
     * The push fragment showing this activity's interfaces, or null when it has none.
     */
    public PushFragment getPushFragment() {
        // Subclasses that host interfaces override this.
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Delegates run after super.onCreate, so anything the base classes set up is in place when
        // they are told.
        for (DelegateRegistry.ActivityDelegate delegate : DelegateRegistry.getInstance().getDelegates()) {
            delegate.onCreate(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (DelegateRegistry.ActivityDelegate delegate : DelegateRegistry.getInstance().getDelegates()) {
            delegate.onStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (DelegateRegistry.ActivityDelegate delegate : DelegateRegistry.getInstance().getDelegates()) {
            delegate.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (DelegateRegistry.ActivityDelegate delegate : DelegateRegistry.getInstance().getDelegates()) {
            delegate.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (DelegateRegistry.ActivityDelegate delegate : DelegateRegistry.getInstance().getDelegates()) {
            delegate.onStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (DelegateRegistry.ActivityDelegate delegate : DelegateRegistry.getInstance().getDelegates()) {
            delegate.onDestroy(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (DelegateRegistry.ActivityDelegate delegate : DelegateRegistry.getInstance().getDelegates()) {
            // Result callbacks carry no activity, and every delegate receives every result, so
            // each delegate must filter by requestCode.
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (DelegateRegistry.ActivityDelegate delegate : DelegateRegistry.getInstance().getDelegates()) {
            delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
