package cynelia.com.occasio.map;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import cynelia.com.occasio.region.beacon.manager.Beacon;
import cynelia.com.occasio.scanning.beacon.client.base.BeaconClient;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.OccasioMapView;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)

public class MapScratchTest {
    @Test
    public void smoke() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("APP " + context.getClass());
        byte[] rec = new byte[30];
        int i = 0;
        rec[i++] = 0x02; rec[i++] = 0x01; rec[i++] = 0x06;
        rec[i++] = 0x1A; rec[i++] = (byte) 0xFF; rec[i++] = 0x4C; rec[i++] = 0x00; rec[i++] = 0x02; rec[i++] = 0x15;
        for (int k = 0; k < 16; k++) rec[i++] = (byte) (0xA0 + k);
        rec[i++] = 0x00; rec[i++] = 0x05; rec[i++] = 0x01; rec[i++] = 0x02; rec[i++] = (byte) 0xC5;
        Beacon b = BeaconClient.parseBeacon(rec, -60);
        System.out.println("BEACON " + b);
        assertEquals(5, b.getMajor());
        assertEquals(258, b.getMinor());

        OccasioMapView view = new OccasioMapView(context, null);
        final GoogleMap[] got = new GoogleMap[1];
        view.getMapAsync(m -> got[0] = m);
        view.onCreate(null);
        ShadowLooper.idleMainLooper();
        assertNotNull(got[0]);
        got[0].addMarker(new MarkerOptions().position(new LatLng(51.5, -0.1)).title("x"));
        view.layout(0, 0, 1000, 1000);
        got[0].animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(new LatLng(51.4, -0.2), new LatLng(51.6, 0.0)), 1000, 1000, 10), 500, null);
        System.out.println("CAMERA " + got[0].getCameraPosition());
        android.graphics.Point p = got[0].getProjection().toScreenLocation(new LatLng(51.5, -0.1));
        System.out.println("POINT " + p + " back " + got[0].getProjection().fromScreenLocation(p));

        wifi.SsidProbe probe = new wifi.SsidProbe();
        java.lang.reflect.Method m = probe.getClass().getDeclaredMethod("collect", Context.class);
        m.setAccessible(true);
        try { System.out.println("SSID " + m.invoke(probe, context)); } catch (java.lang.reflect.InvocationTargetException e) { System.out.println("SSID threw " + e.getCause()); }
    }
}
