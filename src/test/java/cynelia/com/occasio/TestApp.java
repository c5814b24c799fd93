package cynelia.com.occasio;

import android.os.Looper;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import cynelia.com.app.AppOccasioApplication;
import cynelia.com.occasio.ui.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the program starts it, on a test's own app definition: src/test/resources/NAME.json,
 * and NAME.js in place of the bundled Occasio.js when there is one. A test names it with
 * {@code @Config(application = X.App.class)} where {@code App extends TestApp} calls super(NAME).
 */
public abstract class TestApp extends AppOccasioApplication {
  private final String name;

  protected TestApp(String name) {
    this.name = name;
  }

  @Override
  public String getOccasioJson() {
    return read(name + ".json");
  }

  @Override
  public String getInternalOccasioJs() {
    String js = read(name + ".js");
    return js != null ? js : super.getInternalOccasioJs();
  }

  /** A test resource as text, or null when there is none. */
  public static String read(String resource) {
    try (InputStream in = TestApp.class.getClassLoader().getResourceAsStream(resource)) {
      return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Launches the main activity, as the launcher does, and runs what it posts. */
  public static MainActivity launch() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
    return activity;
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
