/*
 * Runs eleven Wi-Fi probes through their `collect` method under Robolectric, first with the
 * application context and then with a context whose every system-service lookup returns
 * Robolectric's `WifiManager`. Both tests walk the shared `PROBES` list. `collect` invokes a probe
 * by reflection, and `failure` turns a thrown `ParameterException` into its reason. The first test
 * expects each probe to refuse, with a null name and a single null permission. The second seeds
 * one connection info and the 5 GHz flag, gathers every probe's value keyed by simple class name,
 * and checks each one.
 */
package cynelia.com.occasio.map;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import atd.parameter.ParameterCollector;
import atd.parameter.ParameterException;
import wifi.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiProbeTest {
  /**
   * Both tests share these instances. The second test keys its results by simple class name, so a
   * class listed twice would have its first value overwritten in the map.
   */
  private static final List<ParameterCollector> PROBES = Arrays.asList(new BssidProbe(), new SsidProbe(), new MacAddressProbe(),
    new NetworkIdProbe(), new Band5GhzProbe(), new DeviceToApRttProbe(), new EnhancedPowerReportingProbe(), new P2pProbe(),
    new PreferredNetworkOffloadProbe(), new ScanAlwaysAvailableProbe(), new TdlsProbe());

  private static Object collect(ParameterCollector probe, Context context) throws Exception {
    // `getDeclaredMethod` looks only at the probe's own class, not its superclasses, so each probe
    // class must declare `collect(Context)` itself. `setAccessible` allows the call whatever the
    // method's access.
    Method collect = probe.getClass().getDeclaredMethod("collect", Context.class);
    collect.setAccessible(true);
    try {
      return collect.invoke(probe, context);
    } catch (InvocationTargetException e) {
      // Unwraps the reflection wrapper so callers catch the probe's own exception. The cast
      // expects the cause to be an `Exception`.
      throw (Exception) e.getCause();
    }
  }

  /**
   * Returns null when `collect` succeeds and the reason when it throws `ParameterException`. Any
   * other exception becomes an `AssertionError`, so it fails the test instead of passing as a
   * reason.
   */
  private static ParameterException.Reason failure(ParameterCollector probe, Context context) {
    try {
      collect(probe, context);
      return null;
    } catch (ParameterException e) {
      return e.getReason();
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /** The Wi-Fi service's name is a hidden string, which decodes to nothing here: no probe reaches Wi-Fi. */
  @Test
  public void everyProbeIsUnsupportedWhileItsServiceNameDecodesToNothing() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // Looked up on `ParameterCollector` itself; `invoke` still dispatches to each probe's
    // override, if it has one.
    Method permissions = ParameterCollector.class.getDeclaredMethod("getRequiredPermissions");
    permissions.setAccessible(true);
    for (ParameterCollector probe : PROBES) {
      assertEquals(probe.getClass().getSimpleName(), ParameterException.Reason.UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED, failure(probe, context));
      assertNull(probe.getName());
      // Expects a one-element list holding null, not an empty list.
      assertEquals(Collections.singletonList(null), permissions.invoke(probe));
    }
  }

  /** With the service looked up as the decoded name would, each probe reads its own value of Robolectric's Wi-Fi. */
  @Test
  public void eachProbeReadsItsValueOfTheWifiManager() throws Exception {
    WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
      // Whatever name a probe asks for, it gets the same `WifiManager`, so the probes reach Wi-Fi
      // without the name being resolved.
      @Override public Object getSystemService(String name) { return wifi; }
    };
    // Only SSID, BSSID, network id and MAC are set on the info; any other field keeps the shadow's
    // default.
    WifiInfo info = ShadowWifiInfo.newInstance();
    shadowOf(info).setSSID("Park");
    shadowOf(info).setBSSID("01:02:03:04:05:06");
    shadowOf(info).setNetworkId(7);
    shadowOf(info).setMacAddress("0a:0b:0c:0d:0e:0f");
    shadowOf(wifi).setConnectionInfo(info);
    shadowOf(wifi).setIs5GHzBandSupported(true);
    Map<String, Object> values = new LinkedHashMap<>();
    for (ParameterCollector probe : PROBES) values.put(probe.getClass().getSimpleName(), collect(probe, context));
    assertEquals("01:02:03:04:05:06", values.get("BssidProbe"));
    // The SSID `Park` set above reads back wrapped in double quotes, as `WifiInfo` reports it.
    assertEquals("\"Park\"", values.get("SsidProbe"));
    assertEquals("0a:0b:0c:0d:0e:0f", values.get("MacAddressProbe"));
    assertEquals(7, values.get("NetworkIdProbe"));
    assertEquals(true, values.get("Band5GhzProbe"));
    // No setter in this test supplies this flag; the true comes from the Robolectric setup as it
    // stands.
    assertEquals(true, values.get("ScanAlwaysAvailableProbe"));
    // Under this setup these five probes return false rather than throwing.
    for (String unsupported : Arrays.asList("DeviceToApRttProbe", "EnhancedPowerReportingProbe", "P2pProbe", "PreferredNetworkOffloadProbe", "TdlsProbe")) {
      assertEquals(unsupported, false, values.get(unsupported));
    }
  }
}
