/*
 * Tests the save and share options of the video share sheet against a local HTTP server started on
 * demand. App replaces the VIDEO_URL placeholder in the JSON with that server's address, and pick
 * opens the sheet and taps an option. Each test then polls for up to ten seconds, because the
 * result arrives asynchronously and one idle call does not wait for it.
 */
package cynelia.com.occasio.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import cynelia.com.occasio.R;
import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.ui.MainActivity;

import static cynelia.com.occasio.app.ActionsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = ShareSheetTest.App.class)
public class ShareSheetTest {
  /**
   * Shared by every launch in the class: created on the first getOccasioJson call and stopped
   * after all tests.
   */
  private static HttpServer server;

  public static class App extends TestApp {
    public App() { super("app-share"); }

    @Override
    public String getOccasioJson() {
      try {
        if (server == null) {
          // Port 0 lets the system pick a free port, which is read back below to build the URL.
          server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
          server.createContext("/v.mp4", exchange -> {
            // A short fixed body, sent as video/mp4 with its exact length in the response headers.
            byte[] body = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
          });
          server.start();
        }
      } catch (IOException e) {
        // Wraps the checked IOException, since getOccasioJson cannot throw it.
        throw new IllegalStateException(e);
      }
      return super.getOccasioJson().replace("VIDEO_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4");
    }
  }

  @AfterClass
  public static void stop() {
    if (server != null) server.stop(0);
    // Cleared so that a later run in the same JVM starts a new server.
    server = null;
  }

  /** Opens the share sheet of the video and picks one of its options. */
  static MainActivity pick(int option) {
    MainActivity activity = TestApp.launch();
    NavigationTest.click(activity.getWindow().getDecorView(), "Video");
    DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("extended_share_options_fragment");
    // The sheet is a DialogFragment with its own window, so its options are searched in the
    // dialog's decor view, not the activity's.
    View view = NavigationTest.find(sheet.requireDialog().getWindow().getDecorView(), activity.getString(option));
    ((View) view.getParent()).performClick();
    TestApp.idle();
    return activity;
  }

  @Test
  public void savingAVideoDownloadsItThenStoresItAndSaysSo() throws Exception {
    MainActivity activity = pick(R.string.native_share_option_save);
    // Polls every 20 ms, idling the main looper each time, until a toast appears or ten seconds
    // pass.
    for (long end = System.currentTimeMillis() + 10000; ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end; ) {
      Thread.sleep(20);
      TestApp.idle();
    }
    assertEquals(activity.getString(R.string.native_share_mediaSavedDialog_message), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void sharingAVideoDownloadsItThenOffersTheFileToTheChooser() throws Exception {
    MainActivity activity = pick(R.string.native_share_option_share);
    Intent chooser = null;
    for (long end = System.currentTimeMillis() + 10000; chooser == null && System.currentTimeMillis() < end; ) {
      Thread.sleep(20);
      TestApp.idle();
      chooser = next();
    }
    assertNotNull(chooser);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser wraps the send intent. Its stream is a content URI under the authority
    // <package>.file whose path ends in .mp4.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("video/*", send.getType());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals(activity.getPackageName() + ".file", stream.getAuthority());
    assertTrue(stream.getPath().endsWith(".mp4"));
  }
}

