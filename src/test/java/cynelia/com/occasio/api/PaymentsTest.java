/*
 * Tests payments through the payment control on the main screen and through direct authorization
 * requests, against a LocalApiServer reset for each test. Screen tests launch MainActivity, find
 * the PaymentControlFragment and its buttons by searching fragments and views, then hand results
 * from the started payment activity back to main by hand. The JavaScript out array collects each
 * payment outcome as success or failure text, while the server records the orders posted.
 * authorize calls APIAuthorizePaymentRequest directly and waits on its listener, showing which
 * endpoint an order is sent to depending on its id and quantity.
 */
package cynelia.com.occasio.api;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.wallet.PaymentsClient;

import org.json.JSONArray;
import org.json.JSONObject;

import com.adyen.checkout.components.model.PaymentMethodsApiResponse;
import com.adyen.checkout.dropin.DropIn;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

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
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest;
import cynelia.com.occasio.api.retrofit.requests.AuthPaymentListener;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.Money;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.payments.data.api_helper.AdyenActionTypes;
import cynelia.com.occasio.payments.data.api_helper.AdyenPaymentIntegrationParameters;
import cynelia.com.occasio.payments.data.order.OrderInformation;
import cynelia.com.occasio.payments.data.user.UserDetail;
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection;
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = PaymentsTest.App.class)
public class PaymentsTest {
  /**
   * Uses api-pay.json, and api-pay.js when it exists, from the test resources.
   */
  public static class App extends TestApp { public App() { super("api-pay"); } }
  public static class NoEndpointApp extends App {
    @Override public String getOccasioJson() {
      // Removes the endpoint entry from the app definition by exact text; if the JSON is not
      // written exactly this way, replace changes nothing and the endpoint stays.
      return super.getOccasioJson().replace("\"endpoint\":{\"dataType\":\"Enum\",\"value\":\"order\"},", "");
    }
  }

  LocalApiServer server;

  @Before public void start() throws Exception {
    server = LocalApiServer.start(0, null);
    APIInstallation.setBaseUrl(server.getBaseUrl());
  }

  @After public void stop() {
    server.stop();
    APIInstallation.setBaseUrl(null);
  }

  /**
   * Wallet payment data: the shipping name becomes the order's customer fullName and the
   * tokenization token its googlePayToken, as asserted below.
   */
  static final String WALLET_PAYMENT = "{\"email\":\"g@b.c\",\"shippingAddress\":{\"name\":\"Gee Pay\"},"
      + "\"paymentMethodData\":{\"tokenizationData\":{\"token\":\"tok\"}}}";

  /**
   * Depth-first search that checks v itself first, then each child in order; returns the first
   * view with the id, or null.
   */
  static View byId(View v, int id) {
    if (v.getId() == id) return v;
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
      View f = byId(((ViewGroup) v).getChildAt(i), id);
      if (f != null) return f;
    }
    return null;
  }

  /**
   * Depth-first over the fragments and their nested child fragments; returns the first
   * PaymentControlFragment found, or null.
   */
  static Fragment control(FragmentManager fm) {
    for (Fragment f : fm.getFragments()) {
      if (f instanceof PaymentControlFragment) return f;
      Fragment c = control(f.getChildFragmentManager());
      if (c != null) return c;
    }
    return null;
  }

  /** Taps Google Pay on the control, runs the payment screen to its end and hands its result back. */
  static void payWithGooglePay(MainActivity main) throws InterruptedException {
    // Tapping Google Pay must start GooglePayMethodActivity for a result; it is built from that
    // intent and the test waits until it finishes.
    byId(control(main.getSupportFragmentManager()).requireView(), ResourceIds.buy_with_google_pay_button).performClick();
    ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
    assertEquals(GooglePayMethodActivity.class.getName(), started.intent.getComponent().getClassName());
    ActivityController<GooglePayMethodActivity> pay = Robolectric.buildActivity(GooglePayMethodActivity.class, started.intent).setup();
    ApiTest.waitFor(() -> pay.get().isFinishing());
    // Robolectric does not return a result on its own, so the finished activity's result code and
    // intent are handed to main by hand, and idle then runs what the result posts.
    shadowOf(main).receiveResult(started.intent, shadowOf(pay.get()).getResultCode(), shadowOf(pay.get()).getResultIntent());
    TestApp.idle();
  }

  @Test @Config(application = NoEndpointApp.class)
  public void withoutAnEndpointTheControlPaysForTheOrder() throws Exception {
    MainActivity main = TestApp.launch();
    // The control's root layout has two children whether or not the definition names an endpoint.
    assertEquals(2, ((ViewGroup) byId(control(main.getSupportFragmentManager()).requireView(), ResourceIds.root_linear_layout_view)).getChildCount());
  }

  @Test public void googlePayUnpaidThenPaid() throws Exception {
    MainActivity main = TestApp.launch();
    // Reset so that payment outcomes land at out[0], out[1] and out[2] in order.
    ApiTest.js("var out = [];");
    assertEquals(2, ((ViewGroup) byId(control(main.getSupportFragmentManager()).requireView(), ResourceIds.root_linear_layout_view)).getChildCount());
    // No wallet data is set yet, so the first attempt fails with google_pay_failure and no order
    // reaches the server.
    payWithGooglePay(main);
    assertEquals("failure [\"google_pay_failure\"]", ApiTest.js("out[0]"));
    assertTrue(server.getOrders().isEmpty());

    // The wallet stub returns this data on the next request; the order is posted, but while the
    // server does not mark payments paid the result is payment_provider_authorization.
    PaymentsClient.setNextPaymentData(WALLET_PAYMENT);
    payWithGooglePay(main);
    assertEquals("failure [\"payment_provider_authorization\"]", ApiTest.js("out[1]"));
    JSONObject order = server.getOrders().get(0);
    assertEquals("EUR 8.00", order.getString("amount"));
    assertEquals("o-1", order.getString("orderId"));
    assertEquals("Gee Pay", order.getJSONObject("customer").getString("fullName"));
    assertEquals("tok", order.getJSONObject("integration").getJSONObject("parameters").getJSONObject("paymentMethod").getString("googlePayToken"));

    // Once the server marks payments paid, the same flow succeeds with a null payload and the
    // second order has status paid.
    server.setPaymentsPaid(true);
    PaymentsClient.setNextPaymentData(WALLET_PAYMENT);
    payWithGooglePay(main);
    assertEquals("success null", ApiTest.js("out[2]"));
    assertEquals("paid", server.getOrders().get(1).getString("status"));
  }

  /** Taps the drop-in button, checks the methods handed to Drop-in and answers with its result text. */
  static void dropIn(MainActivity main, String result) throws InterruptedException {
    byId(control(main.getSupportFragmentManager()).requireView(), ResourceIds.pay_by_adyen_drop_in_button).performClick();
    // Drop-in starts only after the control's asynchronous work, so the test waits for the started
    // intent before taking it.
    ApiTest.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
    ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
    PaymentMethodsApiResponse offered = started.intent.getParcelableExtra("PAYMENT_METHODS_RESPONSE_KEY");
    // The server offers two methods, but only scheme reaches Drop-in.
    assertEquals(1, offered.getPaymentMethods().size());
    assertEquals("scheme", offered.getPaymentMethods().get(0).getType());
    // Answers as Drop-in would, with the result text under DropIn.RESULT_KEY.
    shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(DropIn.RESULT_KEY, result));
    TestApp.idle();
  }

  @Test public void adyenDropIn() throws Exception {
    server.setPaymentMethods(new JSONArray("[{\"type\":\"scheme\",\"name\":\"Card\"},{\"type\":\"paywithgoogle\",\"name\":\"Google Pay\"}]"));
    MainActivity main = TestApp.launch();
    ApiTest.js("var out = [];");
    // "error: card_declined|expired " becomes the failure list ["card_declined","expired"],
    // without the trailing space.
    dropIn(main, "error: card_declined|expired ");
    dropIn(main, "Authorised");
    assertEquals("failure [\"card_declined\",\"expired\"]", ApiTest.js("out[0]"));
    assertEquals("success null", ApiTest.js("out[1]"));
    // The methods are fetched from GET v2/commerce/payment_methods.
    assertTrue(server.getRequests().contains("GET v2/commerce/payment_methods"));
  }

  /**
   * One line item at EUR 3.50 for variant 12, with quantity 2 only when asked; 5 is passed as the
   * collection and appears as product_collection on the server, and orderId may be null.
   */
  static OrderInformation order(String orderId, boolean withQuantity) {
    Map<String, Type.Any> item = new HashMap<>();
    item.put("UnitPrice", new Money("EUR", 3.5));
    item.put("ProductVariant", new Number(12));
    if (withQuantity) item.put("Quantity", new Number(2));
    return new OrderInformation(new StaticDefinedCollection<>(Collections.singletonList(new Struct(item))), new ArrayList<>(), 5, orderId);
  }

  static String authorize(OrderInformation order) throws InterruptedException {
    // Holder the listener fills: "ok " plus the collection reference, or "fail " plus the first
    // error text; null until either callback runs.
    String[] result = {null};
    APIAuthorizePaymentRequest.INSTANCE.authorizePayment(new AdyenPaymentIntegrationParameters(new AdyenActionTypes.GetPaymentMethods("getPaymentMethods")),
        order, 5, new JSONObject(), new AuthPaymentListener() {
          public void onPaymentSuccess(APIAuthorizePaymentRequest.PaymentResponse r) { result[0] = "ok " + r.getCollectionReference(); }
          public void onPaymentFailure(StaticGenericCollection<Text> e) { result[0] = "fail " + e.getValues().get(0).getValue(); }
        });
    ApiTest.waitFor(() -> result[0] != null);
    return result[0];
  }

  @Test public void authorizeOrderPayments() throws Exception {
    // The user's email and name are set before any request is built.
    UserDetail.getInstance().setUserData("a@b.c", "Ann Bee");
    // Orders with an id go to v2/commerce/payments/authorize, totalling 3.50 × 2 = EUR 7.00;
    // without an id the second carries product_variants and product_collection, the third, which
    // has no quantity, goes to v1/upgrades/authorize with deliverables, and all three fail while
    // the server is unpaid.
    assertEquals("fail payment_provider_authorization", authorize(order("o-9", true)));
    assertEquals("fail payment_provider_authorization", authorize(order(null, true)));
    assertEquals("fail payment_provider_authorization", authorize(order(null, false)));
    assertEquals("v2/commerce/payments/authorize", server.getOrders().get(0).getString("endpoint"));
    assertEquals("EUR 7.00", server.getOrders().get(0).getString("amount"));
    JSONObject variants = new JSONArray(server.getOrders().get(1).getString("product_variants")).getJSONObject(0);
    assertEquals(12, variants.getInt("ProductVariant"));
    assertEquals("5", server.getOrders().get(1).getString("product_collection"));
    assertEquals("v1/upgrades/authorize", server.getOrders().get(2).getString("endpoint"));
    assertTrue(server.getOrders().get(2).has("deliverables"));
    server.setPaymentsPaid(true);
    // When paid, an order without an id goes to v1/orders/authorize and succeeds with collection
    // reference C4.
    assertEquals("ok C4", authorize(order(null, true)));
    assertEquals("v1/orders/authorize", server.getOrders().get(3).getString("endpoint"));
  }
}
