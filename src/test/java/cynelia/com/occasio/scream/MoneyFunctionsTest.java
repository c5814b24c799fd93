/*
 * Tests the moneyRound and moneyValue script functions on Money literals, written as a currency
 * code followed by an amount. round builds a moneyRound call with an optional Enum strategy
 * argument, evaluates it, and returns the text primitive of the result for comparison. A null
 * Money argument gives null for both functions.
 */
package cynelia.com.occasio.scream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cynelia.com.occasio.io.types.data.individual.Money;

import static cynelia.com.occasio.scream.Scream.eval;
import static cynelia.com.occasio.scream.Scream.num;
import static cynelia.com.occasio.scream.Scream.prim;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MoneyFunctionsTest {
  /**
   * A null strategy leaves out the second argument, so the function's default rounding applies.
   */
  private static String round(String money, String strategy) throws Exception {
    return (String) prim(eval("{'type':'moneyRound','arguments':[{'dataType':'Money','value':'" + money + "'}"
        + (strategy == null ? "" : ",{'dataType':'Enum','value':'" + strategy + "'}") + "]}"));
  }

  @Test
  public void moneyRound() throws Exception {
    // The default rounds the tie 12.125 up to 12.13, while half_even keeps the even digit and
    // gives 12.12.
    assertEquals("EUR 12.13", round("EUR 12.125", null));
    assertEquals("EUR 12.12", round("EUR 12.125", "half_even"));
    assertEquals("EUR 12.12", round("EUR 12.129", "down"));
    // up rounds away from zero, so -12.121 becomes -12.13.
    assertEquals("EUR -12.13", round("EUR -12.121", "up"));
    // Yen is rounded to whole units, so 1234.5 becomes 1235.
    assertEquals(1235.0, ((Money) eval("{'type':'moneyRound','arguments':[{'dataType':'Money','value':'JPY 1234.5'}]}")).getAmount(), 0);
    assertNull(eval("{'type':'moneyRound','arguments':[null]}"));
  }

  @Test
  public void moneyValue() throws Exception {
    assertEquals(12.125, num(eval("{'type':'moneyValue','arguments':[{'dataType':'Money','value':'EUR 12.125'}]}")), 0);
    assertNull(eval("{'type':'moneyValue','arguments':[null]}"));
  }
}
