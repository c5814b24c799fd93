package cynelia.com.occasio.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.ui.ConnectedFragment;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.PushFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = NavigationTest.App.class)
public class NavigationTest {
  public static class App extends TestApp { public App() { super("app-nav"); } }

  static List<String> texts(View v, List<String> out) {
    if (v instanceof TextView) out.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    return out;
  }

  static View find(View v, String text) {
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
      View f = find(((ViewGroup) v).getChildAt(i), text);
      if (f != null) return f;
    }
    return null;
  }

  @Test
  public void pushThenBack() {
    MainActivity activity = TestApp.launch();
    PushFragment push = activity.getPushFragment();
    ConnectedFragment top = push.getTopFragment();
    System.out.println(texts(top.requireView(), new ArrayList<>()));
    find(top.requireView(), "Go").performClick();
    TestApp.idle();
    ConnectedFragment second = push.getTopFragment();
    System.out.println(texts(second.requireView(), new ArrayList<>()));
    assertTrue(texts(second.requireView(), new ArrayList<>()).contains("Ann"));
    activity.onBackPressed();
    TestApp.idle();
    assertEquals(top, push.getTopFragment());
  }
}
