/*
 * Lets scripts check or request a runtime permission. performAction reads "action" and "type",
 * turns them into an Action constant and a PermissionType, and dispatches. STATUS reports
 * "granted", "requestable" or null using the context of the current event context's parent.
 * REQUEST asks Android for the permission with a per-type request code and, if a "handler"
 * function is given, registers a LifecycleDelegate that calls it once the result has arrived and
 * the activity is not paused. requestCodeToSharedPrefString maps those same request codes back to
 * a display name and manifest permission.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.permissions.PermissionType;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.DelegateActivity;
import cynelia.com.occasio.ui.DelegateRegistry;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

public class Permission extends JavaScriptBridge {
    public static final String TAG = "Permission";

    public static final String TYPE = "permission";


    /**
     * Codes 100, 101 and 103 all map to coarse location, and unknown codes give null. The switch
     * unboxes the Integer, so the argument must not be null.
     */
    public static SharedPreferenceUtil requestCodeToSharedPrefString(Integer requestCode) {
        switch (requestCode) {
            case 100:
            case 101:
            case 103: return new SharedPreferenceUtil(PermissionType.LocationPermission.getDisplayName(), Manifest.permission.ACCESS_COARSE_LOCATION);
            case 200: return new SharedPreferenceUtil(PermissionType.BluetoothPermission.getDisplayName(), Manifest.permission.BLUETOOTH_SCAN);
            case 400: return new SharedPreferenceUtil(PermissionType.NotificationPermission.getDisplayName(), Manifest.permission.POST_NOTIFICATIONS);
        }

        return null;
    }

    /**
     * Each constant supplies its own action; both reach the UI through getParent, which is null
     * when the JavaScriptEnvironment has no current event context.
     */
    private enum Action {
        STATUS {
            private Context getContext() {
                Parent parent = getParent();

                if (parent != null) {
                    return parent.getContext();
                }

                return null;
            }

            @Override
            public JavaScriptValue action(PermissionType type, JavaScriptValue params) {
                Context context = getContext();

                // A missing context is logged and returns null, the same result as a permission
                // that is neither granted nor requestable.
                if (context == null) {
                    Log.w(TAG, "failed to get context");
                    Logger.logException(new Exception("Permission - failed to get context"));

                    return null;
                }

                // Granted is tested first, so a granted permission reports "granted" even if
                // needsRequest is true; a permission that is neither returns null.
                if (type.isGranted(context)) {
                    return JavaScriptValueFactory.create("granted");
                }

                if (type.needsRequest()) {
                    return JavaScriptValueFactory.create("requestable");
                }

                return null;
            }
        },
        REQUEST {
            private Activity getActivity() {
                Parent parent = getParent();

                if (parent != null) {
                    return parent.getMainActivity();
                }

                return null;
            }

            @Override
            public JavaScriptValue action(PermissionType type, JavaScriptValue params) {
                var parameters = params.asMap();
                var handler = JavaScriptUtils.getFunction(parameters, "handler");

                Activity activity = getActivity();

                // With no activity, no request is made, but the handler is still called at once.
                if (activity == null) {
                    Log.w(TAG, "failed to get activity");
                    Logger.logException(new Exception("Permission - failed to get activity"));

                    if (handler != null) {
                        handler.call();
                    }

                    return null;
                }

                // The delegate is registered before requestPermissions runs, so it is already
                // listening when the result callback comes.
                if (handler != null) {
                    DelegateRegistry.getInstance().addDelegate(new LifecycleDelegate(JavaScriptEnvironment.getInstance().getEventContext(), handler));
                }


                // Types not named below keep code 1, which requestCodeToSharedPrefString does not
                // map. For location, API level S or higher gives 103, exactly R gives 101, and
                // anything older gives 100.
                Integer requestCode = 1;
                if (type == PermissionType.LocationPermission) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        requestCode = 103;
                    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                        requestCode = 101;
                    } else {
                        requestCode = 100;
                    }
                } else if (type == PermissionType.BluetoothPermission) {
                    requestCode = 200;
                } else if (type == PermissionType.NotificationPermission) {
                    requestCode = 400;
                }

                // The request asks for every entry of type.getRequestPermissions, copied into a
                // String array of the same size.
                ActivityCompat.requestPermissions(activity, type.getRequestPermissions().toArray(new String[type.getRequestPermissions().size()]), requestCode);
                return null;
            }
        };

        public abstract JavaScriptValue action(PermissionType type, JavaScriptValue params);

        protected Parent getParent() {
            EventContext eventContext = JavaScriptEnvironment.getInstance().getEventContext();

            if (eventContext != null) {
                return eventContext.getParent();
            }

            return null;
        }

        /**
         * Only "status" and "request" are accepted; any other string throws
         * EnumConstantNotPresentException, which performAction does not catch.
         */
        public static Action fromOccasioString(String permissionAction) {
            switch (permissionAction) {
                case "status":
                    return Action.STATUS;
                case "request":
                    return Action.REQUEST;
                default:
                    throw new EnumConstantNotPresentException(Action.class, permissionAction);
            }
        }
    }


    @Override
    public JavaScriptValue performAction(JavaScriptValue parameters) {
        var parameterMap = parameters.asMap();
        var actionName = JavaScriptUtils.getString(parameterMap, "action");
        // The action is resolved before the permission type, so an unknown action throws before
        // the type string is read.
        var action = Action.fromOccasioString(actionName);
        var permissionString = JavaScriptUtils.getString(parameterMap, "type");
        var permission = PermissionType.fromName(permissionString);

        return action.action(permission, parameters);
    }

    /**
     * Holds the display-name and manifest-permission pair from requestCodeToSharedPrefString;
     * component1 and component2 return them in that order.
     */
    public static class SharedPreferenceUtil {
        private String sharedPreferenceName;
        private String manifestPermissionName;

        public SharedPreferenceUtil(String sharedPreferenceName, String manifestPermissionName) {
            this.sharedPreferenceName = sharedPreferenceName;
            this.manifestPermissionName = manifestPermissionName;
        }

        public String component1() { return sharedPreferenceName; }
        public String component2() { return manifestPermissionName; }
    }

    /**
     * Finishes the completion only when a permission result has arrived and the activity is not
     * paused. If the result comes while paused, finishing waits for the next onResume.
     */
    private static class LifecycleDelegate extends Handlers.Completion implements DelegateRegistry.ActivityDelegate {
        private boolean isPaused = false;
        private boolean hasResult = false;

        private LifecycleDelegate(EventContext eventContext, JavaScriptFunction handler) {
            super(eventContext, handler);
        }

        /**
         * After finish runs, the delegate unregisters itself from the registry.
         */
        private void attemptFinish() {
            if (hasResult && !isPaused) {
                finish();

                DelegateRegistry.getInstance().removeDelegate(this);
            }
        }

        @Override
        public void onCreate(DelegateActivity activity) {}

        @Override public void onStart(DelegateActivity activity) {}

        @Override
        public void onResume(DelegateActivity activity) {
            isPaused = false;
            attemptFinish();
        }

        @Override
        public void onPause(DelegateActivity activity) {
            isPaused = true;
        }

        @Override public void onStop(DelegateActivity activity) {}

        @Override
        public void onDestroy(DelegateActivity activity) {}

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {}

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Any permission result counts, whatever its request code or grant values.
            hasResult = true;
            attemptFinish();
        }
    }
}
