/*
 * Robolectric tests that launch the app with "views-controls" and check the label, button, image,
 * activity indicators, barcodes and toolbar buttons on one screen. launch lays the screen out
 * through Screen.root and empties the console log, so each log assertion sees only what that
 * test's own actions wrote. After each tap the tests call TestApp.idle before they read views or
 * the log. Barcode images appear only after a delay, so awaitBitmap polls for them and hasPixel
 * samples their colour.
 */
package cynelia.com.occasio.views;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.barcode.Barcode;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.imagev.ImageV;

import static org.junit.Assert.*;

/** label, button, image, activity_indicator, barcode, interface_button on one screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ControlsTest.App.class)
public class ControlsTest {
  public static class App extends TestApp { public App() { super("views-controls"); } }

  private View root;

  @Before
  public void launch() {
    root = Screen.root(TestApp.launch());
    // Called only to empty the log, so lines written at startup never reach a test's assertions.
    Screen.logged();
  }

  @Test
  public void labelAndButton() {
    TextView label = Screen.text(root, "Hello");
    assertEquals(Color.GREEN, label.getCurrentTextColor());
    Button button = Screen.first(root, Button.class);
    assertEquals("Go", button.getText().toString());
    assertEquals("Go on", button.getContentDescription());
    button.performClick();
    TestApp.idle();
    assertEquals(Collections.singletonList("go"), Screen.logged());
  }

  @Test
  public void imageAndActivityIndicators() {
    ImageView image = ((ImageV) Screen.first(root, ImageV.class)).getImageView();
    assertEquals("Logo", image.getContentDescription());
    assertNull(image.getDrawable()); // its media item is not in the data bundle
    List<ProgressBar> spinners = Screen.all(root, ProgressBar.class);
    float density = root.getResources().getDisplayMetrics().density;
    // Sizes are compared in pixels: at density 2, the first spinner must be 80 px wide and the
    // second 40 px high.
    assertEquals(Math.round(40 * density), spinners.get(0).getLayoutParams().width);
    assertEquals(Math.round(20 * density), spinners.get(1).getLayoutParams().height);
    assertTrue(spinners.get(0).isIndeterminate());
  }

  @Test
  public void barcodeDrawsItsDataInColourAndKeepsItsFormatsRatio() throws Exception {
    Barcode barcode = Screen.first(root, Barcode.class);
    ImageView code = Screen.first(barcode, ImageView.class);
    Bitmap first = awaitBitmap(code, null);
    assertTrue(hasPixel(first, Color.BLUE));
    assertEquals(root.getWidth(), code.getMeasuredWidth());
    // The first barcode is half as high as it is wide: at the 480 px screen width, it is 240 px
    // high.
    assertEquals(code.getMeasuredWidth() / 2, code.getMeasuredHeight());
    ImageView qr = Screen.first(Screen.all(root, Barcode.class).get(1), ImageView.class);
    awaitBitmap(qr, null);
    assertTrue(qr.getMeasuredHeight() > 0);
    assertEquals(qr.getMeasuredWidth(), qr.getMeasuredHeight());
    EditText data = Screen.first(root, EditText.class);
    data.setText("OTHER-22");
    TestApp.idle();
    // Passing the first bitmap makes awaitBitmap wait for a different Bitmap object, and sameAs
    // then checks that the pixels changed too.
    assertFalse(awaitBitmap(code, first).sameAs(first));
  }

  @Test
  public void interfaceButtonsInTheToolbar() {
    Menu menu = Screen.first(root, Toolbar.class).getMenu();
    MenuItem share = menu.findItem(30);
    assertEquals("Share", share.getTitle().toString());
    assertEquals("Share it", share.getContentDescription());
    assertEquals("Save", menu.findItem(31).getTitle().toString());
    assertFalse(menu.findItem(32).isVisible());
    assertEquals("", menu.findItem(33).getTitle().toString());
    menu.performIdentifierAction(30, 0);
    TestApp.idle();
    assertEquals(Collections.singletonList("share"), Screen.logged());
  }

  /**
   * Polls up to 500 times with a 10 ms sleep, about 5 s plus idle time, until the drawable is a
   * BitmapDrawable whose bitmap is not the same object as other; null accepts any bitmap.
   */
  private static Bitmap awaitBitmap(ImageView view, Bitmap other) throws InterruptedException {
    for (int i = 0; i < 500; i++) {
      TestApp.idle();
      if (view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != other) {
        // Lays the screen out again, so the measured sizes checked afterwards include the new
        // image.
        Screen.root((android.app.Activity) view.getContext());
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
      }
      Thread.sleep(10);
    }
    throw new AssertionError("no barcode drawn");
  }

  /**
   * Only the middle row is scanned, and the colour must match exactly: in a 480 by 240 bitmap that
   * is row 120.
   */
  private static boolean hasPixel(Bitmap bitmap, int colour) {
    for (int x = 0; x < bitmap.getWidth(); x++) {
      if (bitmap.getPixel(x, bitmap.getHeight() / 2) == colour) return true;
    }
    return false;
  }
}
