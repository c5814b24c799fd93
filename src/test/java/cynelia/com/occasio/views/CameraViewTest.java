/*
 * Registers a back camera with Robolectric's ShadowCamera and launches the views-camera fixture.
 * It waits for CameraQrView to add its preview child, then hands the view one preview frame whose
 * luma plane draws a QR code. The test polls until the ConsoleLog tag has an entry, then expects
 * the logged output to be exactly the scanned text.
 */
package cynelia.com.occasio.views;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.ui.presentation.interface_objects.views.qr.CameraQrView;

import static org.junit.Assert.*;

/** camera_view: a preview frame holding a QR code fires scan_code with its text as Code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CameraViewTest.App.class)
public class CameraViewTest {
  public static class App extends TestApp { public App() { super("views-camera"); } }

  @Test
  public void aCodeInThePreviewFiresScanCode() throws Exception {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    // Camera 0 is registered as back facing so the view has a camera to open.
    ShadowCamera.addCameraInfo(0, back);
    android.app.Activity activity = TestApp.launch();
    CameraQrView scanner = Screen.first(Screen.root(activity), CameraQrView.class);
    // Polls up to 100 rounds of 200 ms looper time, and a 10 ms real sleep lets work on other
    // threads move on, until the view has a child.
    for (int i = 0; i < 100 && scanner.getChildCount() == 0; i++) {
      ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
      Thread.sleep(10);
    }
    // Clears the log so the final check sees only the scan result.
    Screen.root(activity);
    Screen.logged();
    Camera camera = Camera.open();
    Camera.Size size = camera.getParameters().getPreviewSize();
    // The code is square and sized to the shorter preview side so that it fits in the frame.
    BitMatrix code = new QRCodeWriter().encode("TICKET-42", BarcodeFormat.QR_CODE, Math.min(size.width, size.height), Math.min(size.width, size.height));
    // Width × height × 3/2 bytes is a YUV 4:2:0 frame: a full-size luma plane followed by chroma,
    // which is left at zero.
    byte[] frame = new byte[size.width * size.height * 3 / 2];
    for (int y = 0; y < size.height; y++) {
      for (int x = 0; x < size.width; x++) {
        // Dark modules become luma 0 and all other pixels 255; pixels past the code's edges stay
        // white.
        boolean dark = x < code.getWidth() && y < code.getHeight() && code.get(x, y);
        frame[y * size.width + x] = (byte) (dark ? 0 : 255);
      }
    }
    scanner.onPreviewFrame(frame, camera);
    // Up to 200 rounds of idling until the scan handler has logged under ConsoleLog.
    for (int i = 0; i < 200 && !scanned(); i++) {
      TestApp.idle();
      Thread.sleep(10);
    }
    assertEquals(Collections.singletonList("code TICKET-42"), Screen.logged());
  }

  /**
   * Any entry under the ConsoleLog tag signals that the scan was handled.
   */
  private static boolean scanned() {
    return ShadowLog.getLogsForTag("ConsoleLog").size() > 0;
  }
}
