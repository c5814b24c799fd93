package cynelia.com.occasio.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cynelia.com.occasio.api.backend.LocalApiServer;
import cynelia.com.occasio.api.retrofit.requests.*;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.*;
import cynelia.com.occasio.payments.data.api_helper.AdyenActionTypes;
import cynelia.com.occasio.payments.data.api_helper.AdyenPaymentIntegrationParameters;
import cynelia.com.occasio.payments.data.order.OrderInformation;
import cynelia.com.occasio.payments.data.order.CommerceOrder;
import cynelia.com.occasio.payments.data.user.UserDetail;
import cynelia.com.occasio.scream.schema.collections.*;

import java.util.*;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PaySmokeTest {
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

    OrderInformation order(String orderId) {
        Map<String, Type.Any> f = new HashMap<>();
        f.put("UnitPrice", new Money("EUR", 3.5));
        f.put("Quantity", new cynelia.com.occasio.io.types.data.individual.Number(2));
        f.put("ProductVariant", new cynelia.com.occasio.io.types.data.individual.Number(12));
        List<Struct> l = new ArrayList<>(); l.add(new Struct(f));
        return new OrderInformation(new StaticDefinedCollection<>(l), new ArrayList<>(), 5, orderId);
    }

    String pay(OrderInformation o) throws Exception {
        AtomicReference<String> res = new AtomicReference<>();
        APIAuthorizePaymentRequest.INSTANCE.authorizePayment(new AdyenPaymentIntegrationParameters(new AdyenActionTypes.GetPaymentMethods("getPaymentMethods")), o, 5,
            new JSONObject().put("email", "a@b.c"), new AuthPaymentListener() {
                public void onPaymentSuccess(APIAuthorizePaymentRequest.PaymentResponse r) { res.set("ok " + r.getToken() + " " + r.getCollectionReference()); }
                public void onPaymentFailure(StaticGenericCollection<Text> e) { res.set("fail " + e.getValues().get(0).getValue()); }
            });
        waitFor(() -> res.get() != null);
        return res.get();
    }

    @Test public void payments() throws Exception {
        UserDetail.getInstance().setUserData("a@b.c", "A B");
        assertEquals("EUR 7.00", CommerceOrder.Companion.getAmountString(order("x")));
        assertEquals("fail payment_provider_authorization", pay(order("o-1")));
        assertEquals("fail payment_provider_authorization", pay(order(null)));
        System.out.println("ORDERS " + server.getOrders());
        server.setPaymentsPaid(true);
        String ok = pay(order("o-2"));
        assertTrue(ok, ok.startsWith("ok "));
        System.out.println(ok);
    }

    @Test public void pings() throws Exception {
        server.addGeofence(3, 52.0, 4.0, 100);
        server.putNotificationMessage(9, "<p>Hi</p>");
        AtomicReference<String> html = new AtomicReference<>();
        APINotification.fetchNotificationAction(9, new APINotification.Handler() {
            public void onSuccess(int id, String h) { html.set(h); }
            public void onFailure(boolean n) { html.set("fail " + n); }
        });
        waitFor(() -> html.get() != null);
        assertEquals("<p>Hi</p>", html.get());
        APINotification.sendNotificationActionReceipt(9);
        waitFor(() -> !server.getReceipts().isEmpty());
        cynelia.com.occasio.api.retrofit.requests.region.APIGeofences.sendGeofencePingEntry();
        waitFor(() -> cynelia.com.occasio.geofence.GeofenceStore.getInstance().getGeofences(new cynelia.com.occasio.update_notifications.UpdatableSet()).size() == 1);
        cynelia.com.occasio.api.retrofit.requests.region.APIGeofencePing.sendGeofencePingEntry(3);
        waitFor(() -> !server.getPings().isEmpty());
        System.out.println("PINGS " + server.getPings() + " " + server.getRequests());
    }
}
