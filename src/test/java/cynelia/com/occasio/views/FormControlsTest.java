/*
 * Robolectric tests of the form controls launched with "views-form". Each test drives a control as
 * a user would, then checks the texts on screen that follow its value and the console log that its
 * change event writes. launch empties the log first, and every action is followed by TestApp.idle,
 * so each log assertion covers just the actions before it. Several tests also check that no event
 * fires when the value does not really change.
 */
package cynelia.com.occasio.views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cynelia.com.occasio.TestApp;

import static org.junit.Assert.*;

/** switch, slider, segmented_control(+_item), text_field, date_field: their variables and events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FormControlsTest.App.class)
public class FormControlsTest {
  public static class App extends TestApp { public App() { super("views-form"); } }

  private Activity activity;
  private View root;

  @Before
  public void launch() {
    activity = TestApp.launch();
    root = Screen.root(activity);
    Screen.logged();
  }

  @Test
  public void switchWritesOnAndFiresChange() {
    Switch sw = Screen.first(root, Switch.class);
    assertFalse(sw.isChecked());
    // A text on the screen reads "off" before the click and "on" after it.
    assertNotNull(Screen.text(root, "off"));
    sw.performClick();
    TestApp.idle();
    assertTrue(sw.isChecked());
    assertNotNull(Screen.text(root, "on"));
    assertEquals(Collections.singletonList("switch"), Screen.logged());
  }

  @Test
  public void sliderStepsFromMinimumAndFiresOnlyOnRealChange() {
    SeekBar bar = Screen.first(root, SeekBar.class);
    assertEquals(40000000, bar.getProgress());
    assertNotNull(Screen.text(root, "5"));
    // A move that leaves the shown value at 5 logs nothing; only the move to 62000000, which shows
    // 7, fires the change.
    bar.setProgress(47000000);
    TestApp.idle();
    assertNotNull(Screen.text(root, "5"));
    assertEquals(Collections.emptyList(), Screen.logged());
    bar.setProgress(62000000);
    TestApp.idle();
    assertNotNull(Screen.text(root, "7"));
    assertEquals(Collections.singletonList("slider"), Screen.logged());
  }

  @Test
  public void segmentTapSelectsAndFiresChange() {
    TextView two = Screen.text(root, "two");
    // "two" starts selected and the index text reads 1; tapping "one" moves the selection to it
    // and the index to 0.
    assertTrue(two.isSelected());
    assertEquals("Second", two.getContentDescription());
    assertNotNull(Screen.text(root, "1"));
    Screen.text(root, "one").performClick();
    TestApp.idle();
    assertTrue(Screen.text(root, "one").isSelected());
    assertFalse(Screen.text(root, "two").isSelected());
    assertNotNull(Screen.text(root, "0"));
    assertEquals(Collections.singletonList("segment"), Screen.logged());
    // Tapping the segment that is already selected fires no change.
    Screen.text(root, "one").performClick();
    TestApp.idle();
    assertEquals(Collections.emptyList(), Screen.logged());
  }

  @Test
  public void textFieldTypingClearAndInputTypes() {
    List<EditText> fields = Screen.all(root, EditText.class);
    EditText t1 = fields.get(0), t2 = fields.get(1);
    assertEquals("abc", t1.getText().toString());
    assertEquals("Name", t1.getHint());
    assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, t1.getInputType());
    assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, t2.getInputType());
    t1.setText("abcd");
    TestApp.idle();
    // After typing, "abcd" shows twice: in the field and in another text view on the screen.
    assertEquals(2, Screen.texts(root).stream().filter("abcd"::equals).count());
    assertEquals(Collections.singletonList("t1 change"), Screen.logged());
    // The clear button is the image view that shares t1's parent.
    ImageView clear = Screen.all(root, ImageView.class).stream().filter(v -> v.getParent() == t1.getParent()).findFirst().get();
    assertEquals(View.VISIBLE, clear.getVisibility());
    clear.performClick();
    TestApp.idle();
    assertEquals("", t1.getText().toString());
    assertEquals(View.INVISIBLE, clear.getVisibility());
    // Clearing logs one more change event for t1.
    assertEquals(Collections.singletonList("t1 change"), Screen.logged());
  }

  @Test
  public void returnKeyAdvancesOrUnfocuses() {
    List<EditText> fields = Screen.all(root, EditText.class);
    EditText t1 = fields.get(0), t2 = fields.get(1);
    assertEquals(EditorInfo.IME_ACTION_NEXT, t1.getImeOptions());
    assertEquals(EditorInfo.IME_ACTION_DONE, t2.getImeOptions());
    t1.requestFocus();
    TestApp.idle();
    t1.onEditorAction(EditorInfo.IME_ACTION_NEXT);
    TestApp.idle();
    assertTrue(t2.hasFocus());
    // A return on t1 logs the focus, return and defocus events in that order and moves focus to
    // t2.
    assertEquals(Arrays.asList("t1 focus", "t1 return", "t1 defocus"), Screen.logged());
    assertNotNull(Screen.text(root, "t2 focused"));
    // Done on the last field takes focus away altogether.
    t2.onEditorAction(EditorInfo.IME_ACTION_DONE);
    TestApp.idle();
    assertFalse(t2.hasFocus());
    assertNotNull(Screen.text(root, "t2 idle"));
  }

  @Test
  public void datePickedIsShownAndFiresChange() {
    assertNotNull(Screen.text(root, "Jan 5, 2024"));
    // The third field is the date field, and a click on it opens the date picker dialog.
    Screen.all(root, EditText.class).get(2).performClick();
    TestApp.idle();
    DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
    assertEquals(2024, dialog.getDatePicker().getYear());
    // DatePickerDialog counts months from 0, so month 2 is March and the field must show Mar 9,
    // 2025.
    dialog.updateDate(2025, 2, 9);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    TestApp.idle();
    assertNotNull(Screen.text(root, "Mar 9, 2025"));
    assertEquals(Collections.singletonList("date"), Screen.logged());
  }
}
