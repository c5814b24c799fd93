package cynelia.com.occasio.api;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.wallet.PaymentsClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.api.backend.LocalApiServer;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.payments.ui.GooglePayMethodActivity;
import cynelia.com.occasio.ui.MainActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = PaymentsTest.App.class)
public class PaymentsTest {
  public static class App extends TestApp { public App() { super("api-pay"); } }

  LocalApiServer server;

  @Before public void start() throws Exception {
    server = LocalApiServer.start(0, null);
    APIInstallation.setBaseUrl(server.getBaseUrl());
  }

  @After public void stop() {
    server.stop();
    APIInstallation.setBaseUrl(null);
  }

  static View byId(View v, int id) {
    if (v.getId() == id) return v;
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
      View f = byId(((ViewGroup) v).getChildAt(i), id);
      if (f != null) return f;
    }
    return null;
  }

  /** Taps Google Pay on the control, runs the payment screen to its end and hands its result back. */
  static void payWithGooglePay(MainActivity main) throws InterruptedException {
    byId(main.getWindow().getDecorView(), ResourceIds.buy_with_google_pay_button).performClick();
    ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
    assertEquals(GooglePayMethodActivity.class.getName(), started.intent.getComponent().getClassName());
    ActivityController<GooglePayMethodActivity> pay = Robolectric.buildActivity(GooglePayMethodActivity.class, started.intent).setup();
    ApiTest.waitFor(() -> pay.get().isFinishing());
    shadowOf(main).receiveResult(started.intent, shadowOf(pay.get()).getResultCode(), shadowOf(pay.get()).getResultIntent());
    TestApp.idle();
  }

  @Test public void googlePayUnpaidThenPaid() throws Exception {
    MainActivity main = TestApp.launch();
    ApiTest.js("var out = [];");
    payWithGooglePay(main);
    assertEquals("failure [\"google_pay_failure\"]", ApiTest.js("out[0]"));
    assertTrue(server.getOrders().isEmpty());

    PaymentsClient.setNextPaymentData(new JSONObject().put("email", "a@b.c")
        .put("paymentMethodData", new JSONObject().put("tokenizationData", new JSONObject().put("token", "tok"))).toString());
    payWithGooglePay(main);
    assertEquals("failure [\"payment_provider_authorization\"]", ApiTest.js("out[1]"));
    JSONObject order = server.getOrders().get(0);
    assertEquals("EUR 8.00", order.getString("amount"));
    assertEquals("o-1", order.getString("orderId"));
    assertEquals("Ann Bee", order.getJSONObject("customer").getString("fullName"));
    assertEquals("tok", order.getJSONObject("integration").getJSONObject("parameters").getJSONObject("paymentMethod").getString("googlePayToken"));

    server.setPaymentsPaid(true);
    PaymentsClient.setNextPaymentData(new JSONObject().put("email", "a@b.c")
        .put("paymentMethodData", new JSONObject().put("tokenizationData", new JSONObject().put("token", "tok"))).toString());
    payWithGooglePay(main);
    assertEquals("success", ApiTest.js("out[2]").split(" ")[0]);
    assertEquals("paid", server.getOrders().get(1).getString("status"));
  }
}
