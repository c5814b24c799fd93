/*
 * Drives the http and api bridge actions against two local servers. A JDK HttpServer on a loopback
 * port serves plain URLs, and APIInstallation is pointed at a LocalApiServer. Each call goes
 * through probe and is then awaited by polling, because responses arrive on background threads.
 * HANDLERS makes both callbacks write what they received into out2. answer() records every request
 * in seen, so tests can check its method, path, headers and body.
 */
package cynelia.com.occasio.javascript;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.api.backend.LocalApiServer;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.ui.MainActivity;

import static cynelia.com.occasio.javascript.Js.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = HttpTest.App.class)
public class HttpTest {
  public static class App extends TestApp { public App() { super("javascript-app"); } }

  /**
   * The error handler's three arguments are kept as one JSON array, so each failure's shape can be
   * compared as text.
   */
  static final String HANDLERS = "successHandler: function (r) { out2.push('ok ' + JSON.stringify(r)) },"
      + " errorHandler: function (s, m, d) { out2.push('err ' + JSON.stringify([s, m, d])) }";

  MainActivity a;
  LocalApiServer api;
  HttpServer web;
  final List<String> seen = new ArrayList<>();
  /**
   * Counts the /slow requests still to be answered with 202. Starting at 1, only the first one
   * gets Retry-After.
   */
  int busy = 1;

  @Before public void start() throws IOException {
    // Port 0 takes any free port. The base URL is set before launch, so the app's API calls go to
    // this server.
    api = LocalApiServer.start(0, null);
    APIInstallation.setBaseUrl(api.getBaseUrl());
    web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    web.createContext("/", this::answer);
    web.start();
    a = TestApp.launch();
  }

  @After public void stop() {
    web.stop(0);
    api.stop();
    // Clearing the base URL keeps it from reaching later tests.
    APIInstallation.setBaseUrl(null);
  }

  void answer(HttpExchange x) throws IOException {
    String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    // The handler runs on the server's threads, so additions to seen are synchronized.
    synchronized (seen) {
      seen.add(x.getRequestMethod() + " " + x.getRequestURI().getPath() + " " + x.getRequestHeaders().getFirst("Idempotency-Key")
          + " " + x.getRequestHeaders().getFirst("X-Who") + " " + body);
    }
    String path = x.getRequestURI().getPath();
    byte[] out;
    // The && means only /slow requests decrement busy. The first /slow call sees 1 > 0, leaves
    // busy at 0 and gets a bodiless 202. The second sees 0 and falls through to the JSON reply.
    if (path.equals("/slow") && busy-- > 0) {
      x.getResponseHeaders().set("Retry-After", "1");
      x.sendResponseHeaders(202, -1);
      x.close();
      return;
    } else if (path.equals("/pic")) {
      x.getResponseHeaders().set("Content-Type", "image/png");
      out = new byte[]{(byte) 0x89, 'P', 'N', 'G'};
    } else {
      x.getResponseHeaders().set("Content-Type", "application/json");
      out = "{\"n\":1}".getBytes(StandardCharsets.UTF_8);
    }
    x.sendResponseHeaders(200, out.length);
    try (OutputStream o = x.getResponseBody()) { o.write(out); }
  }

  String url(String path) { return "http://" + web.getAddress().getHostString() + ":" + web.getAddress().getPort() + path; }

  /** Runs the bridge call from the button and waits (bounded) for its handler. */
  String async(String call) throws InterruptedException {
    eval(a, "out2 = []");
    probe(a, call);
    // Waits up to 10 s of wall time for this call's handler. Each round advances the main looper
    // 50 ms and sleeps 10 ms so the background request can finish.
    for (long end = System.currentTimeMillis() + 10000; "0".equals(str(a, "String(out2.length)")) && System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(10);
    }
    return str(a, "out2.join('|')");
  }

  @Test public void httpJsonPlainImageAndRetry() throws Exception {
    assertEquals("ok {\"n\":1}", async("_internal_action('http', {method: 'post', url: '" + url("/j") + "', type: 'json',"
        + " headers: {'Content-Type': 'application/json', 'X-Who': 'me'}, body: '{\"q\":2}', " + HANDLERS + "})"));
    String first = seen.get(0);
    // The POST carries a 36-character idempotency key of hex digits and dashes, plus the custom
    // header and the body unchanged.
    assertTrue(first, first.matches("POST /j [0-9a-f-]{36} me \\{\"q\":2\\}"));
    // With no type or with type text, success is called without a value, so JSON.stringify gives
    // undefined.
    assertEquals("ok undefined", async("_internal_action('http', {method: 'get', url: '" + url("/j") + "', " + HANDLERS + "})"));
    assertEquals("ok undefined", async("_internal_action('http', {method: 'get', url: '" + url("/slow") + "', type: 'text', " + HANDLERS + "})"));
    // Two GETs on /slow show that the 202 with Retry-After was retried before success.
    assertEquals(2, seen.stream().filter(s -> s.startsWith("GET /slow")).count());
    String image = async("_internal_action('http', {method: 'get', url: '" + url("/pic") + "', type: 'image', " + HANDLERS + "})");
    assertTrue(image, image.matches("ok \\{\"images\":\\[\\{\"image\":\"content://[^\"]*/http_file_[^\"]*\\.png\"}]}"));
    // A JSON reply requested as an image fails, and so does a stopped server. Both give the same
    // error arguments.
    assertEquals("err [{\"statusCode\":null,\"body\":null},null,null]", async("_internal_action('http', {method: 'get', url: '" + url("/t") + "', type: 'image', " + HANDLERS + "})"));
    web.stop(0);
    assertEquals("err [{\"statusCode\":null,\"body\":null},null,null]", async("_internal_action('http', {method: 'get', url: '" + url("/j") + "', type: 'json', " + HANDLERS + "})"));
  }

  @Test public void apiImageAndPlainRequestsAndUnreachableServer() throws Exception {
    api.putResource("v1/tickets", "{\"count\":3}");
    assertEquals("ok undefined", async("_internal_action('api', {command: 'tickets', " + HANDLERS + "})"));
    // An image resource is served as its file URL, which comes back inside the success value.
    api.putResource("v1/pic", "file:///data/pic.png");
    String image = async("_internal_action('api', {command: 'pic', type: 'image', " + HANDLERS + "})");
    assertTrue(image, image.startsWith("ok {") && image.contains("file:///data/pic.png"));
    api.stop();
    // Once the API server is down, the error arguments depend on the type. json gives Unknown
    // Error, image gives Image API Error, and no type gives status -1.
    assertEquals("err [null,\"Unknown Error\",[]]", async("_internal_action('api', {command: 'tickets', type: 'json', " + HANDLERS + "})"));
    assertEquals("err [null,\"Image API Error\",[]]", async("_internal_action('api', {command: 'pic', type: 'image', " + HANDLERS + "})"));
    assertEquals("err [-1,null,null]", async("_internal_action('api', {command: 'tickets', " + HANDLERS + "})"));
  }
}
