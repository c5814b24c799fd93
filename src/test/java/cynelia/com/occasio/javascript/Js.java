/*
 * Every helper call builds a new EventContext, so script state that must outlive a call lives in
 * globals such as log or out. Results come back as Java objects, with undefined mapped to null.
 * Views are found by their exact text.
 */
package cynelia.com.occasio.javascript;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.mozilla.javascript.Undefined;

import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.variables_scope.VariableScope;

/** Runs scripts in the app's environment; probe() runs them from the "Run" button's script action. */
final class Js {
  private Js() {}

  static Object eval(MainActivity a, String script) {
    Object r = JavaScriptEnvironment.getInstance().run(script, new EventContext(a, new VariableScope()));
    // Mapping undefined to null lets str return null, which tests assert for hooks and actions
    // that return nothing.
    return r instanceof Undefined ? null : r;
  }

  static String str(MainActivity a, String script) {
    Object r = eval(a, script);
    return r == null ? null : String.valueOf(r);
  }

  /** JSON of the expression as the button's script action evaluates it. */
  static String probe(MainActivity a, String expr) {
    // out is cleared first, so if the button never calls probe the result is null rather than a
    // stale value.
    eval(a, "out = undefined; probe = function () { out = JSON.stringify(" + expr + ") }");
    click(a, "Run");
    return str(a, "out");
  }

  static void click(MainActivity a, String text) {
    find(a.getWindow().getDecorView(), text).performClick();
    TestApp.idle();
  }

  static View find(View v, String text) {
    // Searches depth-first and returns the first TextView, in child order, whose text equals the
    // target.
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
      View f = find(((ViewGroup) v).getChildAt(i), text);
      if (f != null) return f;
    }
    return null;
  }
}
