/*
 * Walks the location permission flow by making script calls and passing fake results to
 * onRequestPermissionsResult. It reads the request codes and permissions that Robolectric records
 * on the ShadowActivity. It also checks two SharedPreferences flags the flow writes, and how the
 * 'status' answer moves from "requestable" to null once both permissions are denied.
 */
package cynelia.com.occasio.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.ui.MainActivity;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static cynelia.com.occasio.app.ActionsTest.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = NavigationTest.App.class)
public class PermissionTest {
  /**
   * Coarse then fine, matching the order of the result arrays passed below.
   */
  private static final String[] LOCATION = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION};

  @Test
  public void locationRequestFallsBackToApproximateThenBackgroundAndRemembersDontAskAgain() {
    MainActivity activity = TestApp.launch();
    ShadowActivity shadow = shadowOf(activity);
    assertEquals("requestable", js(activity, "_internal_action('permission', {action: 'status', type: 'location'})"));

    js(activity, "res = null; _internal_action('permission', {action: 'request', type: 'location', handler: function () { res = 'answered' }})");
    // The first request uses code 103 and contains both location permissions, possibly with
    // others.
    assertEquals(103, shadow.getLastRequestedPermission().requestCode);
    assertTrue(Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(LOCATION)));

    // Coarse granted and fine denied: the handler runs and the initial flag is stored. A follow-up
    // request with code 104 then asks for exactly the two location permissions again.
    activity.onRequestPermissionsResult(103, LOCATION, new int[] {PERMISSION_GRANTED, PERMISSION_DENIED});
    TestApp.idle();
    assertEquals("answered", js(activity, "res"));
    assertTrue(BaseOccasioApplication.getSharedPreferences().getBoolean("Permission_Location_Initial", false));
    assertEquals(104, shadow.getLastRequestedPermission().requestCode);
    assertEquals(Arrays.asList(LOCATION), Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions));

    // Answering 104 the same way moves on to a background location request with code 102, and
    // status stays requestable.
    activity.onRequestPermissionsResult(104, LOCATION, new int[] {PERMISSION_GRANTED, PERMISSION_DENIED});
    assertEquals(102, shadow.getLastRequestedPermission().requestCode);
    assertEquals(ACCESS_BACKGROUND_LOCATION, shadow.getLastRequestedPermission().requestedPermissions[0]);
    assertEquals("requestable", js(activity, "_internal_action('permission', {action: 'status', type: 'location'})"));

    // With both denied on 103, no new request is made (the last code is still 102).
    // Permission_Location_Requestable is stored as false and status returns null.
    activity.onRequestPermissionsResult(103, LOCATION, new int[] {PERMISSION_DENIED, PERMISSION_DENIED});
    assertEquals(102, shadow.getLastRequestedPermission().requestCode);
    assertFalse(BaseOccasioApplication.getSharedPreferences().getBoolean("Permission_Location_Requestable", true));
    assertNull(js(activity, "_internal_action('permission', {action: 'status', type: 'location'})"));
  }
}
