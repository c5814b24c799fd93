package cynelia.com.occasio.views;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import cynelia.com.occasio.TestApp;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = FormControlsTest.App.class)
public class FormControlsTest {
  public static class App extends TestApp { public App() { super("views-form"); } }

  private View root;

  @Before
  public void launch() {
    root = Screen.root(TestApp.launch());
    System.out.println("TEXTS " + Screen.texts(root));
    System.out.println("LOGGED " + Screen.logged());
  }

  @Test
  public void switchWritesOnAndFiresChange() {
    Switch sw = Screen.first(root, Switch.class);
    assertFalse(sw.isChecked());
    assertNotNull(Screen.text(root, "off"));
    sw.performClick();
    TestApp.idle();
    assertTrue(sw.isChecked());
    assertNotNull(Screen.text(root, "on"));
    assertEquals(Arrays.asList("switch"), Screen.logged());
  }

  @Test
  public void sliderSnapsToIncrementsFromMinimum() {
    SeekBar bar = Screen.first(root, SeekBar.class);
    assertEquals(40000000, bar.getProgress());
    bar.setProgress(35000000);
    TestApp.idle();
    System.out.println("SL " + Screen.texts(root) + Screen.logged());
  }

  @Test
  public void segmentTapSelectsAndFiresChange() {
    TextView two = Screen.text(root, "two");
    assertTrue(two.isSelected());
    assertEquals("Second", two.getContentDescription());
    Screen.text(root, "one").performClick();
    TestApp.idle();
    assertTrue(Screen.text(root, "one").isSelected());
    assertFalse(Screen.text(root, "two").isSelected());
    System.out.println("SEG " + Screen.texts(root) + Screen.logged());
  }

  @Test
  public void textFieldTypingAndReturnKey() {
    List<EditText> fields = Screen.all(root, EditText.class);
    EditText t1 = fields.get(0), t2 = fields.get(1);
    assertEquals("abc", t1.getText().toString());
    assertEquals("Name", t1.getHint());
    assertEquals(EditorInfo.IME_ACTION_NEXT, t1.getImeOptions());
    assertEquals(EditorInfo.IME_ACTION_DONE, t2.getImeOptions());
    t1.setText("abcd");
    TestApp.idle();
    assertNotNull(Screen.text(root, "abcd"));
    t1.requestFocus();
    TestApp.idle();
    t1.onEditorAction(EditorInfo.IME_ACTION_NEXT);
    TestApp.idle();
    System.out.println("TF " + t1.hasFocus() + " " + t2.hasFocus() + Screen.texts(root) + Screen.logged());
    t2.onEditorAction(EditorInfo.IME_ACTION_DONE);
    TestApp.idle();
    System.out.println("TF2 " + t2.hasFocus() + Screen.texts(root) + Screen.logged());
  }

  @Test
  public void dateField() {
    System.out.println("DATE " + Screen.texts(root));
  }
}
