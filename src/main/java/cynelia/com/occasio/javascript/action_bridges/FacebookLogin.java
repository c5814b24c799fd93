/*
 * Exposes Facebook sign-in to scripts through one bridge action, where the map's "action" key
 * picks login, logout or a token query. For login, the script's success and error functions are
 * wrapped, together with the current event context, in a Handlers object. That wrapper is stored
 * in the login activity's shared callback holder before the activity is started with the requested
 * permissions. The outcome arrives later through the Facebook callback methods on the wrapper, and
 * each path fires the matching script handler and then removes the wrapper from the holder.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.FacebookLoginActivity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FacebookLogin extends JavaScriptBridge {

  public static final String TYPE = "facebook_login";
  public static final String TAG = "FacebookLogin";

  @Override
  public JavaScriptValue performAction(final JavaScriptValue actionValue) {
    final Map<String, JavaScriptValue> actionMap = actionValue.asMap();
    final String action = JavaScriptUtils.getString(actionMap, "action");

    Log.v(TAG, "performAction action: " + action);

    // Any action other than the three below falls through to default and returns null without
    // doing anything.
    switch (action) {

      case "login":
        // Script array elements are copied into a plain String array because that is the form put
        // into the Intent extra, e.g. ["email", "public_profile"] becomes a String[] of length 2.
        final JavaScriptValue[] permissionValue = JavaScriptUtils.getArray(actionMap, "permissions");
        final String[] permissionStringArray = new String[permissionValue.length];
        for (int i = 0; i < permissionValue.length; i++) {
          permissionStringArray[i] = permissionValue[i].asString();
        }

        final JavaScriptFunction successHandler = JavaScriptUtils.getFunction(actionMap, "successHandler");
        final JavaScriptFunction errorHandler = JavaScriptUtils.getFunction(actionMap, "errorHandler");

        // The event context is captured now, while the script call is running, because the
        // Facebook callbacks fire later and must restore this same context before calling back
        // into the script.
        final Handlers handlerWrapper = new Handlers(
            JavaScriptEnvironment.getInstance().getEventContext(),
            successHandler,
            errorHandler
        );

        // The wrapper is registered before the activity starts, so the holder already has it when
        // the activity begins the login.
        FacebookLoginActivity.LoginCallbacks.getInstance().setHandlers(handlerWrapper);
        // The application context is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from it.
        BaseOccasioApplication.getContext().startActivity(
            new Intent(BaseOccasioApplication.getContext(), FacebookLoginActivity.class)
                .putExtra("EXTRA_FB_PERMISSIONS", permissionStringArray)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        ;
        // Login finishes asynchronously, so the script gets null here and learns the result only
        // through its handlers.
        return null;

      case "logout":
        LoginManager.getInstance().logOut();
        return null;

      case "query":
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // The Facebook SDK returns null from getCurrentAccessToken when nobody is logged in, so
        // the script receives whatever the factory makes of that.
        return JavaScriptValueFactory.create(accessToken);

      default:
        return null;
    }
  }

  /**
   * Named Handlers like the outer bridge class, so its base class has to be written with the full
   * package name to reach the other Handlers.State.
   */
  private static class Handlers extends cynelia.com.occasio.javascript.action_bridges.Handlers.State
      implements FacebookCallback<LoginResult> {

    public Handlers(
        @NonNull EventContext eventContext,
        @Nullable JavaScriptFunction successHandler,
        @Nullable JavaScriptFunction errorHandler
    ) {
      super(eventContext, successHandler, errorHandler);
    }

    @Override
    public void error(@Nullable JavaScriptValue... args) {
      super.error(args);

      Log.e(TAG, "ERROR WHEN LOGGING IN VIA FACEBOOK");
      FacebookLoginActivity.LoginCallbacks.getInstance().clearHandlers(this);
    }

    @Override
    public void onCancel() {
      Log.v(TAG, "LOGIN_RESULT_CANCELLED");

      // cancel boolean is passed in as arg[0] in error()
      // use this boolean to indicate that user cancelled FB login
      error(JavaScriptValueFactory.create(true));
    }

    @Override
    public void onError(FacebookException exception) {
      Log.v(TAG, "LOGIN_RESULT_ERROR");
      // False marks a real login failure, as opposed to true for a user cancel; the exception
      // itself is not passed on to the script.
      error(JavaScriptValueFactory.create(false));
    }

    @Override
    public void success(@Nullable JavaScriptValue... args) {
      // The script handler runs first and the wrapper is unregistered only after it returns.
      super.success(args);

      FacebookLoginActivity.LoginCallbacks.getInstance().clearHandlers(this);
    }

    @Override
    public void onSuccess(LoginResult loginresult) {

      // The granted and denied permission collections are copied into lists so they can be read by
      // index into script arrays of the same size; an empty collection gives an empty array.
      final List<String> successPermissions = new ArrayList<>(loginresult.getRecentlyGrantedPermissions());
      final JavaScriptValue[] successPermissionsJSValues = new JavaScriptValue[successPermissions.size()];
      for (int i= 0; i < successPermissions.size(); i++) {
        successPermissionsJSValues[i] = JavaScriptValueFactory.create(successPermissions.get(i));
      }

      final List<String> deniedPermissions = new ArrayList<>(loginresult.getRecentlyDeniedPermissions());
      final JavaScriptValue[] deniedPermissionsJSValues = new JavaScriptValue[deniedPermissions.size()];
      for (int i= 0; i < deniedPermissions.size(); i++) {
        deniedPermissionsJSValues[i] = JavaScriptValueFactory.create(deniedPermissions.get(i));
      }

      final String token = JavaScriptValueFactory.create(
          loginresult.getAccessToken().getToken()
      ).asString();

      // The script's success handler receives three arguments in this order: granted permissions,
      // denied permissions and the access token string.
      this.success(
          JavaScriptValueFactory.create(successPermissionsJSValues),
          JavaScriptValueFactory.create(deniedPermissionsJSValues),
          JavaScriptValueFactory.create(token)
      );
    }
  }
}
