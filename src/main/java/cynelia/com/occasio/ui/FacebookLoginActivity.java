package cynelia.com.occasio.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cynelia.com.occasio.BaseOccasioApplication;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Runs a Facebook login for the permissions in EXTRA_FB_PERMISSIONS, hands the result to the
 * callbacks set in LoginCallbacks, then finishes.
 */
public class FacebookLoginActivity extends AppCompatActivity implements FacebookCallback<LoginResult> {
    public static final String EXTRA_FB_PERMISSIONS = "EXTRA_FB_PERMISSIONS";

    /**
     * The script handlers of the login in progress. Only one login is waited for at a time.
     */
    public static class LoginCallbacks {
        private static LoginCallbacks instance;

        private FacebookCallback<LoginResult> mHandlers;

        public static synchronized LoginCallbacks getInstance() {
            if (instance == null) {
                instance = new LoginCallbacks();
            }
            return instance;
        }

        public synchronized void setHandlers(FacebookCallback<LoginResult> handlers) {
            mHandlers = handlers;
        }

        /**
         * Clears only when these are still the handlers set, so a later login keeps its own.
         */
        public synchronized void clearHandlers(FacebookCallback<LoginResult> handlers) {
            if (mHandlers == handlers) {
                mHandlers = null;
            }
        }

        private synchronized FacebookCallback<LoginResult> getHandlers() {
            return mHandlers;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LoginManager.getInstance().registerCallback(BaseOccasioApplication.getCallbackManager(), this);

        // On recreation the login already started is still running, so it is not started again.
        if (savedInstanceState == null) {
            final String[] permissions = getIntent().getStringArrayExtra(EXTRA_FB_PERMISSIONS);
            LoginManager.getInstance().logInWithReadPermissions(this,
                    Arrays.asList(permissions != null ? permissions : new String[0]));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseOccasioApplication.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        LoginManager.getInstance().unregisterCallback(BaseOccasioApplication.getCallbackManager());
        super.onDestroy();
    }

    @Override
    public void onSuccess(LoginResult result) {
        final FacebookCallback<LoginResult> handlers = LoginCallbacks.getInstance().getHandlers();
        if (handlers != null) handlers.onSuccess(result);
        finish();
    }

    @Override
    public void onCancel() {
        final FacebookCallback<LoginResult> handlers = LoginCallbacks.getInstance().getHandlers();
        if (handlers != null) handlers.onCancel();
        finish();
    }

    @Override
    public void onError(FacebookException error) {
        final FacebookCallback<LoginResult> handlers = LoginCallbacks.getInstance().getHandlers();
        if (handlers != null) handlers.onError(error);
        finish();
    }
}
