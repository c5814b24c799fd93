/*
 * Checks Scream's number, distance and time-interval formatting by wrapping a raw value in a typed
 * literal and evaluating one format call on it. Some tests change the default locale; because that
 * setting is global to the JVM, `restore` puts the saved value back after each test so the change
 * does not leak into later tests.
 */
package cynelia.com.occasio.scream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static cynelia.com.occasio.scream.Scream.eval;
import static cynelia.com.occasio.scream.Scream.prim;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FormatFunctionsTest {
  private final Locale locale = Locale.getDefault();

  @After
  public void restore() {
    Locale.setDefault(locale);
  }

  private static Object format(String type, String dataType, Object value) throws Exception {
    // The value is spliced in as JSON text, so numbers go in bare.
    return prim(eval("{'type':'" + type + "','arguments':[{'dataType':'" + dataType + "','value':" + value + "}]}"));
  }

  @Test
  public void formatNumber() throws Exception {
    Locale.setDefault(Locale.US);
    assertEquals("1,234.5", format("formatNumber", "Number", 1234.5));
    Locale.setDefault(Locale.GERMANY);
    // The same value switches grouping and decimal separators with the locale: `1,234.5` in the
    // US, `1.234,5` in Germany.
    assertEquals("1.234,5", format("formatNumber", "Number", 1234.5));
    assertNull(eval("{'type':'formatNumber','arguments':[null]}"));
  }

  @Test
  public void formatDistance() throws Exception {
    Locale.setDefault(Locale.US);
    // 850.4 m shows as whole metres, while 1234 m and 12000 m show in kilometres with one decimal,
    // `1.2 km` and `12.0 km`.
    assertEquals("850 m", format("formatDistance", "Distance", 850.4));
    assertEquals("1.2 km", format("formatDistance", "Distance", 1234));
    assertEquals("12.0 km", format("formatDistance", "Distance", 12000));
  }

  @Test
  public void formatTimeInterval() throws Exception {
    // 30 s shows as `1 min` rather than 0, and 3900 s splits into `1 h 5 min`. A whole 7200 s
    // drops the minutes part.
    assertEquals("1 min", format("formatTimeInterval", "TimeInterval", 30));
    assertEquals("45 min", format("formatTimeInterval", "TimeInterval", 2700));
    assertEquals("1 h 5 min", format("formatTimeInterval", "TimeInterval", 3900));
    assertEquals("2 h", format("formatTimeInterval", "TimeInterval", 7200));
  }
}
