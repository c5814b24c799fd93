/*
 * Helpers shared by the view tests. root lays the launched activity's window out at a fixed size.
 * all, first, texts and text search the view tree depth first, and logged reads the console lines
 * that scripts write and then empties the log.
 */
package cynelia.com.occasio.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import cynelia.com.occasio.TestApp;

/** Looks things up on the shown screen. */
final class Screen {
  private Screen() {
  }

  /**
   * Measures and lays out the decor view at exactly 480 by 800 px, then idles, so views get real
   * sizes and positions; tests call it again after changes to layout.
   */
  static View root(Activity activity) {
    View root = activity.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    TestApp.idle();
    return root;
  }

  /** Views of the type (or a subtype), depth first, shown or not. */
  static <T extends View> List<T> all(View view, Class<T> type) {
    List<T> found = new ArrayList<>();
    collect(view, type, found);
    return found;
  }

  /**
   * Each view is added before its children, so first returns the outermost match.
   */
  private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
    if (type.isInstance(view)) found.add(type.cast(view));
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
    }
  }

  static <T extends View> T first(View view, Class<T> type) {
    List<T> found = all(view, type);
    return found.isEmpty() ? null : found.get(0);
  }

  /** The texts of the shown text views, in order. */
  static List<String> texts(View view) {
    List<String> texts = new ArrayList<>();
    for (TextView textView : all(view, TextView.class)) {
      if (textView.isShown() && textView.getText().length() > 0) texts.add(textView.getText().toString());
    }
    return texts;
  }

  /**
   * Searches every text view, shown or not, including subclasses such as buttons and fields; it
   * returns the first exact match, or null.
   */
  static TextView text(View view, String text) {
    for (TextView textView : all(view, TextView.class)) {
      if (text.contentEquals(textView.getText())) return textView;
    }
    return null;
  }

  /** What scripts logged through _internal_action("log", ...), in order; clears the log. */
  static List<String> logged() {
    List<String> lines = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      // Only lines tagged ConsoleLog count, and clearing the log means each call returns just the
      // lines written since the previous call.
      if ("ConsoleLog".equals(item.tag)) lines.add(item.msg);
    }
    ShadowLog.clear();
    return lines;
  }
}
