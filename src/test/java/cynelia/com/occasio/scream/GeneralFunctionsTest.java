/*
 * Checks two general functions. `primitive` turns typed values into `Text` or `Number`, and `sum`
 * adds numeric arguments together with the numbers inside a collection variable, taken from the
 * scope passed to `eval`.
 */
package cynelia.com.occasio.scream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection;
import cynelia.com.occasio.variables_scope.VariableScope;

import static cynelia.com.occasio.scream.Scream.eval;
import static cynelia.com.occasio.scream.Scream.num;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GeneralFunctionsTest {

  @Test
  public void primitive() throws Exception {
    // `Money` and `Date` become `Text` in their printed form, so `EUR 1.5` becomes `EUR 1.50`,
    // while a `Distance` becomes a plain `Number`.
    Type.Any money = eval("{'type':'primitive','arguments':[{'dataType':'Money','value':'EUR 1.5'}]}");
    assertEquals(new Text("EUR 1.50"), money);
    assertTrue(money instanceof Text);
    assertEquals(new Text("2024-05-01"), eval("{'type':'primitive','arguments':[{'dataType':'Date','value':'2024-05-01'}]}"));
    assertEquals(new Number(120), eval("{'type':'primitive','arguments':[{'dataType':'Distance','value':120}]}"));
    assertNull(eval("{'type':'primitive','arguments':[null]}"));
  }

  @Test
  public void sum() throws Exception {
    VariableScope scope = new VariableScope();
    // The list mixes numbers with a text item to check that `sum` skips non-numbers inside a
    // collection too.
    scope.setVariableValueForName("list", new StaticGenericCollection<Type.Any>(
        Arrays.<Type.Any>asList(new Number(3), new Number(4.9), new Text("x"))));
    // Text and null are skipped and the list is flattened. The exact sum would be 1 + 2.7 + 3 +
    // 4.9 = 11.6, but 10 is expected, so each number counts by its whole part: 1 + 2 + 3 + 4.
    assertEquals(10, num(eval("{'type':'sum','arguments':[1,2.7,'x',null,{'variable':'list'}]}", scope)), 0);
    // With no arguments the sum is 0, not null.
    assertEquals(0, num(eval("{'type':'sum'}")), 0);
  }
}
