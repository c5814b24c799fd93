package cynelia.com.occasio.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cynelia.com.occasio.api.backend.LocalApiServer;
import cynelia.com.occasio.api.retrofit.requests.*;
import cynelia.com.occasio.data_management.BundleUpdater;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.schema.LiveData;
import cynelia.com.occasio.scream.schema.LiveDataUpdate;

import java.util.*;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ApiSmokeTest {
    LocalApiServer server;

    @Before public void setUp() throws Exception {
        server = LocalApiServer.start(0, null);
        APIInstallation.setBaseUrl(server.getBaseUrl());
    }
    @After public void tearDown() { server.stop(); }

    void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test public void jsRequestAndBundle() throws Exception {
        server.putResource("v1/tickets", "{\"count\":3}");
        AtomicReference<String> ok = new AtomicReference<>();
        AtomicReference<Integer> fail = new AtomicReference<>();
        APIJSRequest.request("v1/", "tickets", "get", null, "{}", null, new APIJSRequest.APIJSRequestCallback() {
            public void onRequestSuccess(String r) { ok.set(r); }
            public void onRequestFail(int s, String m, List<JavaScriptValue> d, JSONObject md) { fail.set(s); }
        });
        waitFor(() -> ok.get() != null || fail.get() != null);
        assertEquals("{\"count\":3}", ok.get());
        APIJSRequest.request("v1/", "missing", "get", null, "{}", null, new APIJSRequest.APIJSRequestCallback() {
            public void onRequestSuccess(String r) { ok.set("x"); }
            public void onRequestFail(int s, String m, List<JavaScriptValue> d, JSONObject md) { fail.set(s); }
        });
        waitFor(() -> fail.get() != null);
        assertEquals(404, (int) fail.get());

        // revoke: re-installation
        server.revokeInstallations();
        HashMap<String,Object> args = new HashMap<>(); args.put("a", 1L);
        AtomicReference<String> posted = new AtomicReference<>();
        APIJSRequest.request("v1/", "things", "post", args, "{}", null, new APIJSRequest.APIJSRequestCallback() {
            public void onRequestSuccess(String r) { posted.set(r); }
            public void onRequestFail(int s, String m, List<JavaScriptValue> d, JSONObject md) { posted.set("fail " + s); }
        });
        waitFor(() -> posted.get() != null);
        assertEquals("{\"a\":\"1\"}", posted.get());

        server.publishBundle(new JSONObject().put("k", 1).put("x", 2));
        AtomicReference<String> res = new AtomicReference<>();
        BundleUpdater.BundleUpdateListener l = new BundleUpdater.BundleUpdateListener() {
            public void onUpdateSuccess() { res.set("ok"); }
            public void onUpdateFailure(DataBundleResult.Unsuccessful r) { res.set(r.getClass().getSimpleName() + r.getCode()); }
        };
        BundleUpdater.getInstance().requestUpdate(l, true);
        waitFor(() -> res.get() != null);
        assertEquals("ok", res.get());
        res.set(null);
        BundleUpdater.getInstance().requestUpdate(l, true);
        waitFor(() -> res.get() != null);
        assertEquals("NotModified304", res.get());
        server.publishBundle(new JSONObject().put("k", 5));
        res.set(null);
        BundleUpdater.getInstance().requestUpdate(l, true);
        waitFor(() -> res.get() != null);
        assertEquals("ok", res.get());
        String stored = cynelia.com.occasio.utils.AppStorage.readFile(new java.io.File(new java.io.File(cynelia.com.occasio.utils.AppStorage.getPermanentFilesDir(), "bundle"), "bundle.json"));
        JSONObject sj = new JSONObject(stored);
        assertEquals(5, sj.getInt("k")); assertTrue(sj.isNull("x")); assertEquals("2", sj.getString("version"));

        server.setLiveData(new JSONObject().put("wait", 10));
        AtomicReference<LiveData> live = new AtomicReference<>();
        LiveDataUpdate.getInstance().getmLiveDataRunnable().run(new APILiveData.APILiveDataUpdateHandler() {
            public void updateRequested() {}
            public void updateFetched(LiveData d) { live.set(d); }
            public void updateFailed() {}
        });
        waitFor(() -> live.get() != null);
        assertEquals(10, live.get().getValues().getInt("wait"));
    }
}
