/*
 * Drives stack and modal navigation on the app built with the name "app-nav", and provides
 * view-tree helpers that other tests reuse. Tests click visible labels, then check the top
 * fragment of the push or modal stack and the toolbar state. They also check the script array log,
 * whose joined entries record the order of open, pop, close, done and closed events.
 */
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

import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.ui.ConnectedFragment;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.ModalFragment;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.GlobalToolbar;

import static cynelia.com.occasio.app.ActionsTest.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = NavigationTest.App.class)
public class NavigationTest {
  public static class App extends TestApp { public App() { super("app-nav"); } }

  /**
   * Depth-first walk that adds the text of each visible TextView to out and returns out, so
   * callers can pass a fresh list inline. Only a TextView's own visibility is checked, so text
   * inside a hidden container is still collected.
   */
  static List<String> texts(View v, List<String> out) {
    if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    return out;
  }

  /**
   * Returns the first TextView in depth-first order whose text equals the given string, whatever
   * its visibility, or null if there is none.
   */
  static View find(View v, String text) {
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
      View f = find(((ViewGroup) v).getChildAt(i), text);
      if (f != null) return f;
    }
    return null;
  }

  static void click(View root, String text) {
    // Throws NullPointerException when no view shows the text, which fails the test at the missing
    // label. The idle call then runs the work the click posted.
    find(root, text).performClick();
    TestApp.idle();
  }

  static GlobalToolbar toolbar(ConnectedFragment f) {
    // Expects each connected fragment here to be an InterfaceFragment; any other type fails the
    // cast.
    return ((InterfaceFragment) f).getView().getGlobalToolbar();
  }

  @Test
  public void pushShowsTheTargetWithItsConnectionsAndBackPopsIt() {
    MainActivity activity = TestApp.launch();
    PushFragment push = activity.getPushFragment();
    ConnectedFragment home = push.getTopFragment();
    GlobalToolbar bar = toolbar(home);
    assertEquals("Home", ((TextView) bar.findViewById(ResourceIds.tv_toolbar)).getText().toString());
    // At the stack root the up arrow is hidden; after a push it shows.
    assertEquals(View.GONE, bar.findViewById(ResourceIds.imv_up).getVisibility());

    click(home.requireView(), "Go");
    ConnectedFragment second = push.getTopFragment();
    assertTrue(texts(second.requireView(), new ArrayList<>()).contains("Ann"));
    assertEquals("Ann", ((TextView) toolbar(second).findViewById(ResourceIds.tv_toolbar)).getText().toString());
    assertEquals(View.VISIBLE, toolbar(second).findViewById(ResourceIds.imv_up).getVisibility());
    // Pushing with 'Go' appends "open Ann"; popping with the up arrow then appends "pop" and
    // "close".
    assertEquals("open Ann", js(activity, "log.join()"));

    toolbar(second).findViewById(ResourceIds.imv_up).performClick();
    TestApp.idle();
    assertEquals(home, push.getTopFragment());
    assertEquals("open Ann,pop,close", js(activity, "log.join()"));

    // Runs the toolbar menu item with id 31 directly, which appends "edit" to log.
    bar.getMenu().performIdentifierAction(31, 0);
    assertEquals("open Ann,pop,close,edit", js(activity, "log.join()"));

    // After 'Lock', back neither pops nor finishes the activity, and the top page shows "Locked".
    click(home.requireView(), "Lock");
    activity.onBackPressed();
    TestApp.idle();
    assertTrue(texts(push.getTopFragment().requireView(), new ArrayList<>()).contains("Locked"));
    assertFalse(activity.isFinishing());
  }

  @Test
  public void modalShowsOverTheStackAndModalPopDismissesItAndCompletes() {
    MainActivity activity = TestApp.launch();
    click(activity.getPushFragment().getTopFragment().requireView(), "Modal");
    // Modals are looked up by tag: the first gets suffix 1 and a nested one gets 2, as a later
    // test shows.
    ModalFragment modal = (ModalFragment) activity.getSupportFragmentManager().findFragmentByTag("MODAL_FRAGMENT_TAG1");
    ConnectedFragment inModal = modal.getPushFragment().getTopFragment();
    assertTrue(texts(inModal.requireView(), new ArrayList<>()).contains("Bob"));
    assertTrue(((InterfaceFragment) inModal).isModal());
    assertEquals("open Bob", js(activity, "log.join()"));

    // Closing through the modal's own button removes the fragment and logs "done" before "close".
    click(inModal.requireView(), "Close");
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("MODAL_FRAGMENT_TAG1"));
    assertEquals("open Bob,done,close", js(activity, "log.join()"));

    click(activity.getPushFragment().getTopFragment().requireView(), "Modal");
    assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MODAL_FRAGMENT_TAG1") != null);
    // Back on an open modal dismisses it and logs the same done,close pair without finishing the
    // activity.
    activity.onBackPressed();
    TestApp.idle();
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("MODAL_FRAGMENT_TAG1"));
    assertEquals("open Bob,done,close,open Bob,done,close", js(activity, "log.join()"));
    assertFalse(activity.isFinishing());

    // Resets log so the last sequence is checked alone: pressing 'Done' adds "closed" between
    // "done" and "close".
    js(activity, "log = []");
    click(activity.getPushFragment().getTopFragment().requireView(), "Modal");
    click(((ModalFragment) activity.getSupportFragmentManager().findFragmentByTag("MODAL_FRAGMENT_TAG1")).getPushFragment().getTopFragment().requireView(), "Done");
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("MODAL_FRAGMENT_TAG1"));
    assertEquals("open Bob,done,closed,close", js(activity, "log.join()"));
  }

  @Test
  public void backAtTheRootClosesTheAppAndModalsStillCompleteAfterReopening() {
    MainActivity first = TestApp.launch();
    // With only the root on the stack and no modal, back finishes the activity.
    first.onBackPressed();
    assertTrue(first.isFinishing());

    // A second launch must still complete modals on back, so state left by the finished first
    // activity must not break dismissal.
    MainActivity activity = TestApp.launch();
    click(activity.getPushFragment().getTopFragment().requireView(), "Modal");
    assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MODAL_FRAGMENT_TAG1") != null);
    activity.onBackPressed();
    TestApp.idle();
    assertEquals("open Bob,done,close", js(activity, "log.join()"));
  }

  @Test
  public void nestedModalClosesAloneAndTheToolbarCloseButtonDismissesTheOuterOne() {
    MainActivity activity = TestApp.launch();
    click(activity.getPushFragment().getTopFragment().requireView(), "Modal");
    ModalFragment outer = (ModalFragment) activity.getSupportFragmentManager().findFragmentByTag("MODAL_FRAGMENT_TAG1");
    click(outer.getPushFragment().getTopFragment().requireView(), "Again");
    assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MODAL_FRAGMENT_TAG2") != null);

    // Back closes only the inner modal (tag 2), logging done2 then close, while the outer modal
    // stays added.
    activity.onBackPressed();
    TestApp.idle();
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("MODAL_FRAGMENT_TAG2"));
    assertTrue(outer.isAdded());
    assertEquals("open Bob,open Bob,done2,close", js(activity, "log.join()"));

    // Inside the outer modal the imv_up view is visible and acts as close. Clicking it dismisses
    // the modal and logs done then close.
    View close = toolbar(outer.getPushFragment().getTopFragment()).findViewById(ResourceIds.imv_up);
    assertEquals(View.VISIBLE, close.getVisibility());
    close.performClick();
    TestApp.idle();
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("MODAL_FRAGMENT_TAG1"));
    assertEquals("open Bob,open Bob,done2,close,done,close", js(activity, "log.join()"));
  }
}
