package cynelia.com.occasio.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cynelia.com.occasio.api.backend.LocalApiServer;
import cynelia.com.occasio.api.retrofit.requests.*;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.*;
import cynelia.com.occasio.payments.data.order.OrderInformation;
import cynelia.com.occasio.payments.providers.PaymentProvider;
import cynelia.com.occasio.payments.ui.GooglePayMethodActivity;
import cynelia.com.occasio.scream.schema.collections.*;

import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GPaySmokeTest {
    @Test public void unpaid() throws Exception {
        LocalApiServer server = LocalApiServer.start(0, null);
        APIInstallation.setBaseUrl(server.getBaseUrl());
        Map<String, Type.Any> f = new HashMap<>();
        f.put("UnitPrice", new Money("EUR", 3.5));
        f.put("Quantity", new cynelia.com.occasio.io.types.data.individual.Number(2));
        List<Struct> l = new ArrayList<>(); l.add(new Struct(f));
        OrderInformation o = new OrderInformation(new StaticDefinedCollection<>(l), new ArrayList<>(), 5, "o-1");
        PaymentProvider p = PaymentProvider.createProvider("adyen", new JSONObject().put("key", "test_ABCDEFGHIJKLMNOP1234567890ABCDEF").put("environment", "test").put("adyen_merchant_identifier", "M").put("country", "NL").put("merchant_name", "N"));
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GooglePayMethodActivity.class);
        i.putExtra("order_information", o); i.putExtra("payment_provider", p);
        ActivityController<GooglePayMethodActivity> c = Robolectric.buildActivity(GooglePayMethodActivity.class, i).setup();
        for (int k = 0; k < 50 && !c.get().isFinishing(); k++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        assertTrue(c.get().isFinishing());
        assertEquals(82, shadowOf(c.get()).getResultCode());
        System.out.println("unpaid flags " + ((StaticGenericCollection) shadowOf(c.get()).getResultIntent().getParcelableExtra("error_flags")).getValues());

        com.google.android.gms.wallet.PaymentsClient.setNextPaymentData(new JSONObject().put("email", "a@b.c").put("shippingAddress", new JSONObject().put("name", "A B"))
            .put("paymentMethodData", new JSONObject().put("tokenizationData", new JSONObject().put("token", "tok"))).toString());
        server.setPaymentsPaid(true);
        ActivityController<GooglePayMethodActivity> c2 = Robolectric.buildActivity(GooglePayMethodActivity.class, i).setup();
        for (int k = 0; k < 200 && !c2.get().isFinishing(); k++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        assertEquals(81, shadowOf(c2.get()).getResultCode());
        System.out.println("orders " + server.getOrders());
        server.stop();
    }
}
