/*
 * Tests Scream functions that read the app and device: build and version numbers, platform, screen
 * size, Bluetooth state, location permission and the installation token. Robolectric shadows set
 * the package features, adapter state and permissions each case reads. `watch` evaluates a node,
 * subscribes the shared observer to every updating source that evaluation registered, and returns
 * the primitive value. The `fired` counter then shows whether a later Bluetooth or permission
 * change notified subscribers.
 */
package cynelia.com.occasio.scream;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cynelia.com.app.BuildConfig;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.scream.nodes.FunctionNode;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.DelegateRegistry;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.variables_scope.VariableScope;

import static cynelia.com.occasio.scream.Scream.eval;
import static cynelia.com.occasio.scream.Scream.num;
import static cynelia.com.occasio.scream.Scream.prim;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentFunctionsTest {
  /**
   * JUnit creates a new test instance for each test, so the counter starts at zero in every test.
   */
  private int fired;
  private final Observer observer = new Observer() {
    @Override
    protected void update() {
      fired++;
    }
  };

  /** Evaluates a call and subscribes to what it reads. */
  private Object watch(Node node) {
    UpdatableSet updatables = new UpdatableSet();
    // `prim` unwraps the typed value, so the tests compare plain strings.
    Object value = prim(node.value(new VariableScope(), updatables));
    for (UpdatingType updatingType : updatables) {
      updatingType.getUpdateManager().subscribe(observer);
    }
    return value;
  }

  @Test
  public void appBuildAndVersionNumber() throws Exception {
    assertEquals(BuildConfig.VERSION_CODE, num(eval("{'type':'appBuildNumber'}")), 0);
    assertEquals(BuildConfig.VERSION_NAME, prim(eval("{'type':'appVersionNumber'}")));
  }

  @Test
  public void platform() throws Exception {
    assertEquals(new Enumeration("android"), eval("{'type':'platform'}"));
  }

  @Test
  @Config(qualifiers = "w411dp-h731dp-xxhdpi")
  public void screenWidthAndHeight() throws Exception {
    // Width and height come from the dp qualifiers, 411 by 731, within half a dp.
    assertEquals(411, num(eval("{'type':'screenWidth'}")), 0.5);
    assertEquals(731, num(eval("{'type':'screenHeight'}")), 0.5);
  }

  @Test
  public void bluetoothStatus() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Node node = Scream.node("{'type':'android_bluetoothStatus'}");
    // Without the Bluetooth LE feature the status is `unsupported`.
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
    assertEquals("unsupported", watch(node));
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    adapter.disable();
    assertEquals("powered_off", watch(node));
    adapter.enable();
    // The `STATE_ON` broadcast, delivered by `TestApp.idle`, must notify the observer subscribed
    // by the earlier `watch` before the status reads `powered_on`.
    app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
    TestApp.idle();
    assertTrue(fired > 0);
    assertEquals("powered_on", watch(node));
  }

  @Test
  public void locationPermission() throws Exception {
    Node node = Scream.node("{'type':'android_locationPermission'}");
    // The node's function is the activity delegate itself, so the test calls its lifecycle methods
    // directly.
    DelegateRegistry.ActivityDelegate delegate = (DelegateRegistry.ActivityDelegate) ((FunctionNode) node).getFunction();
    delegate.onResume(null);
    assertEquals("permission_denied", watch(node));
    shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    // After coarse location is granted, this resume notices the change and fires the observer
    // once.
    delegate.onResume(null);
    assertEquals(1, fired);
    // A permission result with request code 1 and empty arrays fires nothing further.
    delegate.onRequestPermissionsResult(1, new String[0], new int[0]);
    assertEquals(1, fired);
    assertEquals("permission_granted", watch(node));
  }

  @Test
  public void installationToken() throws Exception {
    // The stored token comes back lower-cased. `setBaseUrl(null)` runs after each preference
    // change and before the read.
    BaseOccasioApplication.getSharedPreferences().edit()
        .putString("SP_INSTALLATION_TOKEN", "0F8FAD5B-D9CB-469F-A165-70867728950E").commit();
    APIInstallation.setBaseUrl(null);
    assertEquals("0f8fad5b-d9cb-469f-a165-70867728950e", prim(eval("{'type':'installationToken'}")));
    BaseOccasioApplication.getSharedPreferences().edit().remove("SP_INSTALLATION_TOKEN").commit();
    APIInstallation.setBaseUrl(null);
    // With the key removed the function gives null.
    assertNull(eval("{'type':'installationToken'}"));
  }
}
