/*
 * Tests the alert and review-request actions, which start DialogActivity by intent rather than
 * show a dialog inside MainActivity. Each test fires the action from script, passes the intent
 * returned by next to open, and drives the latest AlertDialog. It then reads the script variable
 * res to see which handler ran.
 */
package cynelia.com.occasio.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cynelia.com.occasio.R;
import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.dialog.DialogActivity;

import static cynelia.com.occasio.app.ActionsTest.js;
import static cynelia.com.occasio.app.ActionsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = NavigationTest.App.class)
public class DialogTest {
  private MainActivity main;

  @Before
  public void launch() {
    main = TestApp.launch();
    // Clears res so each test starts from null. The single-choice test relies on this when it
    // asserts that no handler has run yet.
    js(main, "res = null");
  }

  private static DialogActivity open(Intent intent) {
    // Fails early if the intent targets some other activity, before Robolectric builds it.
    assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
    DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
    // Runs posted work so the dialog exists before dialog() looks it up.
    TestApp.idle();
    return activity;
  }

  private static AlertDialog dialog() {
    // ShadowDialog keeps the most recently shown dialog. The cast expects DialogActivity to show
    // an AndroidX AlertDialog.
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  @Test
  public void alertShowsUpToThreeButtonsAndRunsThePressedOnesHandler() {
    js(main, "_internal_action('alert', {title: 'T', message: 'M', defaultAction: 0, cancelAction: 1, actions: ["
      + "{title: 'Yes', isDestructive: false, handler: function () { res = 'yes' }},"
      + "{title: 'No', isDestructive: false, handler: function () { res = 'no' }},"
      + "{title: 'Later', handler: function () { res = 'later' }}]})");
    // The three actions map in order to the positive, negative and neutral buttons. The activity
    // stays open until a button is pressed; that button's handler then sets res in the main script
    // and the activity finishes.
    DialogActivity activity = open(next());
    AlertDialog dialog = dialog();
    assertEquals("M", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
    assertFalse(activity.isFinishing());
    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    TestApp.idle();
    assertEquals("later", js(main, "res"));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void singleChoiceReportsTheLastPickedItemWithTheButton() {
    js(main, "_internal_action('alert', {title: 'Pick', selectedOption: 0, options: [{title: 'x'}, {title: 'y'}],"
      + " actions: [{title: 'Done', handler: function (i) { res = i }}]})");
    DialogActivity activity = open(next());
    AlertDialog dialog = dialog();
    assertEquals(2, dialog.getListView().getCount());
    // Picking item 1 only records the choice: the dialog stays and res stays null. When Done is
    // pressed, its handler receives index 1, which reads back as "1".
    dialog.getListView().performItemClick(null, 1, 1);
    TestApp.idle();
    assertFalse(activity.isFinishing());
    assertNull(js(main, "res"));
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    TestApp.idle();
    assertEquals("1", js(main, "res"));
  }

  @Test
  public void reviewRequestAsksThenWaitsBeforeAskingAgain() {
    js(main, "_internal_action('review_request', {})");
    open(next());
    assertEquals(main.getString(R.string.native_misc_reviewRequestDialog_options_proceed),
      dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    TestApp.idle();
    // A second request after proceeding is expected to start no activity, so next gives null.
    js(main, "_internal_action('review_request', {})");
    assertNull(next());
  }
}
