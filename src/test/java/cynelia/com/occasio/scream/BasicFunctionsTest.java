/*
 * Checks Scream's basic functions by evaluating JSON call nodes written with single quotes, using
 * the static Scream helpers. `eval` returns a typed value, `num` and `prim` unwrap it, and `error`
 * returns the error a call records. Each test pairs normal results with null or missing arguments.
 * These show that a bad argument is recorded as an error object while `eval` itself returns null
 * instead of throwing, and that some functions treat null as a valid input.
 */
package cynelia.com.occasio.scream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Money;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.exceptions.functions.InputError;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;

import static cynelia.com.occasio.scream.Scream.error;
import static cynelia.com.occasio.scream.Scream.eval;
import static cynelia.com.occasio.scream.Scream.num;
import static cynelia.com.occasio.scream.Scream.prim;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class BasicFunctionsTest {

  /**
   * The cast to `Bool` means a null or non-`Bool` result fails with an exception instead of
   * producing a false assertion.
   */
  private static boolean bool(String json) throws Exception {
    return ((Bool) eval(json)).getValue();
  }

  @Test
  public void add() throws Exception {
    // Bare literals and `{'value':...}` wrappers mix freely: 2 + 0.5 = 2.5.
    assertEquals(2.5, num(eval("{'type':'add','arguments':[2,{'value':0.5}]}")), 0);
    // A null argument and an absent argument give different error classes. The absent one also
    // makes `eval` return null rather than throw, as the next lines show.
    assertTrue(error("{'type':'add','arguments':[2,null]}") instanceof UnexpectedArgumentNull);
    assertTrue(error("{'type':'add','arguments':[2]}") instanceof UnexpectedArgumentIndex);
    assertNull(eval("{'type':'add','arguments':[2]}"));
  }

  @Test
  public void divide() throws Exception {
    assertEquals(3.5, num(eval("{'type':'divide','arguments':[7,2]}")), 0);
    // `Money` divided by a plain number keeps its currency and prints two decimals: EUR 10 / 4 =
    // EUR 2.50.
    Money money = (Money) eval("{'type':'divide','arguments':[{'dataType':'Money','value':'EUR 10'},4]}");
    assertEquals("EUR 2.50", prim(money));
    assertTrue(error("{'type':'divide','arguments':[null,4]}") instanceof UnexpectedArgumentNull);
  }

  @Test
  public void exponent() throws Exception {
    assertEquals(1024, num(eval("{'type':'exponent','arguments':[2,10]}")), 0);
    // 5 to the power 0 gives 1, covering the zero-exponent case.
    assertEquals(1, num(eval("{'type':'exponent','arguments':[5,0]}")), 0);
  }

  @Test
  public void and() throws Exception {
    assertTrue(bool("{'type':'and','arguments':[true,true]}"));
    assertEquals(false, bool("{'type':'and','arguments':[true,false]}"));
    // short-circuit: the second argument is not read after false
    assertEquals(false, bool("{'type':'and','arguments':[false]}"));
    // With true first, the missing second argument is read and reported as an index error.
    assertTrue(error("{'type':'and','arguments':[true]}") instanceof UnexpectedArgumentIndex);
  }

  @Test
  public void ifThenElse() throws Exception {
    assertEquals("yes", prim(eval("{'type':'if','arguments':[true,'yes','no']}")));
    assertEquals("no", prim(eval("{'type':'if','arguments':[false,'yes','no']}")));
    // A two-argument `if` with a true condition needs no else branch.
    assertEquals("yes", prim(eval("{'type':'if','arguments':[true,'yes']}")));
    assertTrue(error("{'type':'if','arguments':[null,'yes','no']}") instanceof UnexpectedArgumentNull);
  }

  @Test
  public void coalesce() throws Exception {
    // Skips the null and the unset variable and returns the first present value, 3.
    assertEquals(3.0, num(eval("{'type':'coalesce','arguments':[null,{'variable':'missing'},3,4]}")), 0);
    // With no present value the result is null.
    assertNull(eval("{'type':'coalesce','arguments':[null]}"));
  }

  @Test
  public void equalTo() throws Exception {
    // Null equals null but not 1. Number 1 equals 1.0, text `'1'` differs from number 1, and `EUR
    // 1.004` equals `EUR 1`, so the third decimal of `Money` does not count here.
    assertTrue(bool("{'type':'equalTo','arguments':[null,null]}"));
    assertTrue(bool("{'type':'equalTo','arguments':[1,{'value':1.0}]}"));
    assertEquals(false, bool("{'type':'equalTo','arguments':[1,null]}"));
    assertEquals(false, bool("{'type':'equalTo','arguments':['a','b']}"));
    assertEquals(false, bool("{'type':'equalTo','arguments':['1',1]}"));
    assertTrue(bool("{'type':'equalTo','arguments':[{'dataType':'Money','value':'EUR 1.004'},{'dataType':'Money','value':'EUR 1'}]}"));
  }

  @Test
  public void greaterThan() throws Exception {
    assertTrue(bool("{'type':'greaterThan','arguments':[3,2]}"));
    assertEquals(false, bool("{'type':'greaterThan','arguments':[3,3]}"));
    // Text compares as well: `'b'` is greater than `'a'`.
    assertTrue(bool("{'type':'greaterThan','arguments':['b','a']}"));
    assertTrue(error("{'type':'greaterThan','arguments':[3,null]}") instanceof UnexpectedArgumentNull);
  }

  @Test
  public void greaterThanEqualTo() throws Exception {
    assertTrue(bool("{'type':'greaterThanEqualTo','arguments':[3,3]}"));
    assertEquals(false, bool("{'type':'greaterThanEqualTo','arguments':[2,3]}"));
    // Unlike `greaterThan`, two nulls compare as equal here. A null on the right records an
    // `InputError`, and a null on the left yields null.
    assertTrue(bool("{'type':'greaterThanEqualTo','arguments':[null,null]}"));
    assertTrue(error("{'type':'greaterThanEqualTo','arguments':[3,null]}") instanceof InputError);
    assertNull(eval("{'type':'greaterThanEqualTo','arguments':[null,3]}"));
  }

  @Test
  public void lessThan() throws Exception {
    assertTrue(bool("{'type':'lessThan','arguments':[2,3]}"));
    assertEquals(false, bool("{'type':'lessThan','arguments':[3,3]}"));
    // A null on the left is an `UnexpectedArgumentNull` here, while `lessThanEqualTo` below yields
    // null for the same input.
    assertTrue(error("{'type':'lessThan','arguments':[null,3]}") instanceof UnexpectedArgumentNull);
  }

  @Test
  public void lessThanEqualTo() throws Exception {
    assertTrue(bool("{'type':'lessThanEqualTo','arguments':[3,3]}"));
    assertEquals(false, bool("{'type':'lessThanEqualTo','arguments':[4,3]}"));
    assertTrue(bool("{'type':'lessThanEqualTo','arguments':[null,null]}"));
    // `[null,3]` yields null, matching `greaterThanEqualTo`.
    assertNull(Scream.call("{'type':'lessThanEqualTo','arguments':[null,3]}"));
  }

  @Test
  public void unknownTypeAndForms() throws Exception {
    // Each unrecognised form makes `eval` throw `UnknownNodeType`: an unknown function type, an
    // unknown `dataType`, and an object with none of the known keys.
    try {
      eval("{'type':'noSuchFunction','arguments':[1]}");
      fail();
    } catch (UnknownNodeType expected) {
    }
    try {
      eval("{'dataType':'NoSuchType','value':1}");
      fail();
    } catch (UnknownNodeType expected) {
    }
    try {
      eval("{'other':1}");
      fail();
    } catch (UnknownNodeType expected) {
    }
    // A value node holding null evaluates to null without throwing.
    assertNull(eval("{'value':null}"));
    // Nested calls evaluate inside out: (1 + 2) + 3 = 6, compared as a `Number`.
    assertEquals(new Number(6), eval("{'type':'add','arguments':[{'type':'add','arguments':[1,2]},3]}"));
  }
}
