/*
 * Covers Scream's debug functions: `_iterate` cycles through its arguments on a timer, `_lang`
 * picks an argument by the configured language, and `_log` writes its arguments to the log and
 * returns the first one. The iterate test subscribes an observer to the updating sources from the
 * first evaluation and drives time with Robolectric's main looper.
 */
package cynelia.com.occasio.scream;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.variables_scope.VariableScope;

import static cynelia.com.occasio.scream.Scream.eval;
import static cynelia.com.occasio.scream.Scream.num;
import static cynelia.com.occasio.scream.Scream.prim;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebugFunctionsTest {

  @Test
  public void iterate() throws Exception {
    Node node = Scream.node("{'type':'_iterate','arguments':['a','b','c']}");
    UpdatableSet updatables = new UpdatableSet();
    // Only this first read passes a set that gets subscribed; the later reads pass fresh sets, so
    // they add no subscriptions.
    assertEquals("a", prim(node.value(new VariableScope(), updatables)));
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
    // After 5 s of looper time the observer has fired once and the node yields `'b'`. Another 10 s
    // brings `'a'` again, consistent with a 5 s step where 15 s gives index 3, and 3 mod 3 wraps
    // to 0.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals(1, fired[0]);
    assertEquals("b", prim(node.value(new VariableScope(), new UpdatableSet())));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    assertEquals("a", prim(node.value(new VariableScope(), new UpdatableSet())));
  }

  @Test
  public void language() throws Exception {
    // Under default qualifiers the first argument is picked, and after switching to `ja` the
    // second.
    assertEquals("en", prim(eval("{'type':'_lang','arguments':['en','ja']}")));
    RuntimeEnvironment.setQualifiers("ja");
    assertEquals("ja", prim(eval("{'type':'_lang','arguments':['en','ja']}")));
    // Under `ja`, a call with only the English argument yields null.
    assertNull(eval("{'type':'_lang','arguments':['en']}"));
  }

  @Test
  public void log() throws Exception {
    // Returns its first argument, 1, and logs every argument, null included, as `value, ` pieces
    // under the tag `ScreamLog`. With no arguments it returns null.
    assertEquals(1, num(eval("{'type':'_log','arguments':[1,null,'x']}")), 0);
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ScreamLog");
    assertEquals("1, null, x, ", logs.get(logs.size() - 1).msg);
    assertNull(eval("{'type':'_log'}"));
  }
}
