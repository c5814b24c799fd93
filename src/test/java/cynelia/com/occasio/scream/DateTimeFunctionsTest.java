/*
 * Tests Scream's date and time functions using `DateTime`, `Timestamp`, `TimeZone` and `Schedule`
 * literals built by small string helpers. Date arithmetic, schedule lookup, intervals and
 * time-zone conversions are checked by evaluating JSON calls. `currentTimestamp` is checked
 * differently: the test collects the updating sources it registers, subscribes an observer, and
 * waits in real time until its ticker fires once.
 */
package cynelia.com.occasio.scream;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.io.types.data.individual.TimeInterval;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.variables_scope.VariableScope;

import static cynelia.com.occasio.scream.Scream.eval;
import static cynelia.com.occasio.scream.Scream.num;
import static cynelia.com.occasio.scream.Scream.prim;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DateTimeFunctionsTest {
  private static final String TOKYO = "{'dataType':'TimeZone','value':'Asia/Tokyo'}";
  /**
   * One daily range, 09:00–17:00, repeating until 2024-05-03 09:00. That end equals the third
   * day's start, yet the tests below still find the 3 May range, giving ranges on 1, 2 and 3 May.
   */
  private static final String SCHEDULE = "{'dataType':'Schedule','value':{'ranges':[{'start':'2024-05-01 09:00:00',"
      + "'end':'2024-05-01 17:00:00','repeat':{'days':1},'until':'2024-05-03 09:00:00'}]}}";

  private static String dateTime(String value) {
    // The value is spliced in unescaped, so it must contain no single quote.
    return "{'dataType':'DateTime','value':'" + value + "'}";
  }

  private static String stamp(String value) {
    return "{'dataType':'Timestamp','value':'" + value + "'}";
  }

  @Test
  public void incrementDateTime() throws Exception {
    // The arguments after the `DateTime` act as years, months, days, hours, minutes and seconds,
    // with null adding nothing. Worked example: 31 Jan 2024 plus one month overflows to 2 Mar
    // instead of stopping at 29 Feb; adding 1 h 45 min to 23:30 then gives 01:15 on 3 Mar.
    assertEquals("2024-03-03 01:15:00", prim(eval("{'type':'incrementDateTime','arguments':["
        + dateTime("2024-01-31 23:30:00") + ",null,1,null,1,45,null]}")));
    // Two years and ten seconds: 2023-06-15 12:00:00 becomes 2025-06-15 12:00:10.
    assertEquals("2025-06-15 12:00:10", prim(eval("{'type':'incrementDateTime','arguments':["
        + dateTime("2023-06-15 12:00:00") + ",2,null,null,null,null,10]}")));
    // A single increment instead of six records `UnexpectedArgumentIndex`, and a null `DateTime`
    // records `UnexpectedArgumentNull`.
    assertTrue(Scream.error("{'type':'incrementDateTime','arguments':["
        + dateTime("2023-06-15 12:00:00") + ",1]}") instanceof UnexpectedArgumentIndex);
    assertTrue(Scream.error("{'type':'incrementDateTime','arguments':[null,1,1,1,1,1,1]}") instanceof UnexpectedArgumentNull);
  }

  @Test
  public void nextDateTimeRangeInSchedule() throws Exception {
    String call = "{'type':'nextDateTimeRangeInSchedule','arguments':[" + SCHEDULE + ",";
    // The boolean decides whether a range already in progress counts. At 12:00 on 2 May, true
    // returns that day's range and false skips to 3 May; at 08:00, before the range starts, false
    // still returns the same day.
    assertEquals("2024-05-02 09:00:00-2024-05-02 17:00:00",
        prim(eval(call + dateTime("2024-05-02 12:00:00") + ",true]}")));
    assertEquals("2024-05-03 09:00:00-2024-05-03 17:00:00",
        prim(eval(call + dateTime("2024-05-02 12:00:00") + ",false]}")));
    assertEquals("2024-05-02 09:00:00-2024-05-02 17:00:00",
        prim(eval(call + dateTime("2024-05-02 08:00:00") + ",false]}")));
    // Once the last range has begun, false finds nothing later, and on 4 May even true finds
    // nothing.
    assertNull(eval(call + dateTime("2024-05-03 12:00:00") + ",false]}"));
    assertNull(eval(call + dateTime("2024-05-04 12:00:00") + ",true]}"));
    // A null schedule yields null.
    assertNull(Scream.call("{'type':'nextDateTimeRangeInSchedule','arguments':[null]}"));
  }

  @Test
  public void timeIntervalBetween() throws Exception {
    // The second stamp is 10:01:02.5 in UTC, so the gap is 62.5 s, which reads back as 62.
    TimeInterval interval = (TimeInterval) eval("{'type':'timeIntervalBetween','arguments':["
        + stamp("2024-05-01T10:00:00Z") + "," + stamp("2024-05-01T11:01:02.500+01:00") + "]}");
    assertEquals(62, num(interval), 0);
    // The reversed gap of -62.5 s reads as -62, so the fraction goes toward zero rather than down
    // to -63.
    assertEquals(-62, num(eval("{'type':'timeIntervalBetween','arguments':["
        + stamp("2024-05-01T10:01:02.500Z") + "," + stamp("2024-05-01T10:00:00Z") + "]}")), 0);
  }

  @Test
  public void timeIntervalToSeconds() throws Exception {
    // A `TimeInterval` literal counts seconds, and 90 comes back unchanged.
    assertEquals(90, num(eval("{'type':'timeIntervalToSeconds','arguments':[{'dataType':'TimeInterval','value':90}]}")), 0);
  }

  @Test
  public void timestampToDateTimeAndBack() throws Exception {
    // Tokyo is UTC+9, so epoch zero is 09:00 local time, and 09:00 local converts back to 0 ms. A
    // null zone gives null.
    assertEquals("1970-01-01 09:00:00", prim(eval("{'type':'timestampToDateTime','arguments':["
        + stamp("1970-01-01T00:00:00Z") + "," + TOKYO + "]}")));
    assertEquals(0L, ((TStamp) eval("{'type':'dateTimeToTimestamp','arguments':["
        + dateTime("1970-01-01 09:00:00") + "," + TOKYO + "]}")).getMillis());
    assertNull(eval("{'type':'timestampToDateTime','arguments':[" + stamp("1970-01-01T00:00:00Z") + ",null]}"));
  }

  @Test
  public void currentTimestampTicks() throws Exception {
    UpdatableSet updatables = new UpdatableSet();
    long before = System.currentTimeMillis();
    // Passing an `UpdatableSet` makes the function register its updating source there, and exactly
    // one is expected. The argument 2 matches the even-second check at the end.
    TStamp now = (TStamp) eval("{'type':'currentTimestamp','arguments':[2]}", new VariableScope(), updatables);
    assertTrue(now.getMillis() >= before && now.getMillis() <= System.currentTimeMillis());
    assertEquals(1, updatables.size());
    final int[] fired = {0};
    Observer observer = new Observer() {
      @Override
      protected void update() {
        fired[0]++;
      }
    };
    for (UpdatingType updatingType : updatables) {
      updatingType.getUpdateManager().subscribe(observer);
    }
    // the ticker aligns to the wall clock, which the looper does not move: bounded real wait
    long deadline = System.currentTimeMillis() + 5000;
    // Each pass advances the main looper 2 s of virtual time and sleeps 20 ms so wall-clock time
    // moves. The 5 s deadline ends the loop if the ticker never fires.
    while (fired[0] == 0 && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
      Thread.sleep(20);
    }
    // Exactly one tick during the wait, landing on an even wall-clock second.
    assertEquals(1, fired[0]);
    assertEquals(0, System.currentTimeMillis() / 1000 % 2);
  }
}
