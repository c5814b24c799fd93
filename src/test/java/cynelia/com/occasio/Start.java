/*
 * Runs the app end to end under Robolectric against a local server. The server's address goes into
 * a system property before the launch. The decor view is then measured and laid out at a fixed
 * 1080x1920, printed as an indented tree and drawn into a PNG.
 */
package cynelia.com.occasio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cynelia.com.app.BuildConfig;
import cynelia.com.occasio.api.backend.LocalApiServer;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;

/**
 * The start: `mvn -q test -Dtest=Start` starts the backend's replacement server on loopback, then
 * launches AppOccasioApplication and MainActivity on the bundled assets, prints the view tree of the
 * screen and writes it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
  @Test
  public void start() throws Exception {
    LocalApiServer server = LocalApiServer.start(0, BuildConfig.API_KEY);
    // This is set before the launch, so the app started next can already see this address.
    System.setProperty(APIInstallation.BASE_URL_PROPERTY, server.getBaseUrl());
    View root = TestApp.launch().getWindow().getDecorView();
    // Nothing sizes the decor view here, so it is measured and laid out by hand at an exact size,
    // giving print and draw real bounds.
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
      View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
    print(root, "");
    Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File png = new File("target/start.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screenshot: " + png.getAbsolutePath());
    server.stop();
  }

  private static void print(View view, String indent) {
    // Views that are invisible or gone are skipped together with all their children, so the dump
    // lists only what is shown.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // TextViews and their subclasses add their text in quotes; for example, a button labelled OK
    // prints as Button "OK".
    String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
    System.out.println(indent + view.getClass().getSimpleName() + text);
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        // Each level deeper adds two spaces of indent.
        print(group.getChildAt(i), indent + "  ");
      }
    }
  }
}
