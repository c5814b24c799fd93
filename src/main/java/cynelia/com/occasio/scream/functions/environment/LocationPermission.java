/*
 * Script function that reports whether the location permission is granted, as permission_granted
 * or permission_denied. On construction it registers as an activity delegate and caches the
 * current grant state. On each resume and on every permission-request result, it re-checks the
 * permission and fires an update only when the state has flipped. execute adds the instance to
 * updatables, so dependent expressions re-evaluate after such a flip. The value it returns is
 * always a fresh check, not the cached flag.
 */
package cynelia.com.occasio.scream.functions.environment;

import android.content.Intent;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.permissions.PermissionType;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.DelegateActivity;
import cynelia.com.occasio.ui.DelegateRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

public class LocationPermission
        implements UpdatingType, DelegateRegistry.ActivityDelegate, Function {

    private static final String TAG = "LocationPermission";
    public static final String TYPE = "android_locationPermission";
    private final UpdateManager mUpdateManager = new UpdateManager();

    /**
     * Last observed grant state, used only to detect changes. It is set in the constructor, so the
     * first re-check fires only if the state really differs from construction time.
     */
    private boolean locationPermissionGranted;

    public LocationPermission() {
        Log.d(TAG, "instantiated");
        DelegateRegistry.getInstance().addDelegate(this);

        locationPermissionGranted = checkSelfPermission();
    }

    /**
     * Example: the cache is false, the permission becomes granted, and a re-check reads true. The
     * cache becomes true and one update fires. A later re-check that still reads true fires
     * nothing.
     */
    private void permissionsPotentiallyChanged() {
        boolean newLocationPermission = checkSelfPermission();
        if (locationPermissionGranted != newLocationPermission) {
            locationPermissionGranted = newLocationPermission;
            mUpdateManager.fireUpdate();
        }
    }

    public boolean checkSelfPermission() {
        return PermissionType.LocationPermission.isGranted(
                BaseOccasioApplication.getContext());
    }

    @Override
    public UpdateManager getUpdateManager() {
        return mUpdateManager;
    }

    @Override
    public void onCreate(DelegateActivity delegateActivity) {
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Any result triggers the re-check whatever the requestCode. A result for an unrelated
        // permission just ends in a comparison with no change.
        permissionsPotentiallyChanged();
    }

    @Override
    public void onStart(DelegateActivity delegateActivity) {

    }

    @Override
    public void onResume(DelegateActivity delegateActivity) {
        Log.d(TAG, "onResume");
        // Resuming also catches changes made while the activity was not in the foreground.
        permissionsPotentiallyChanged();
    }

    @Override
    public void onPause(DelegateActivity delegateActivity) {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStop(DelegateActivity delegateActivity) {

    }

    @Override
    public void onDestroy(DelegateActivity delegateActivity) {
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public final Enumeration execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // Maps the boolean overload onto the two enumeration values.
        return execute(updatables) ?
                new Enumeration("permission_granted") :
                new Enumeration("permission_denied");
    }

    /**
     * Boolean form for callers that need the raw result. It still registers this instance in
     * updatables.
     */
    public final boolean execute(IUpdatables updatables) {
        updatables.add(this);

        return checkSelfPermission();
    }


    @Override
    public void activateFunction() {
        FunctionActivator.activate(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionActivator.deactivate(this);
    }
}
