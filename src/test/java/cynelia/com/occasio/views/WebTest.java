/*
 * Robolectric tests of the web view launched with "views-web". launch takes the WebViewClient from
 * the Robolectric shadow. The tests then call its callbacks for page start and finish, URL loading
 * and errors directly, with no real pages loaded, and read the activities those callbacks start
 * from the application's shadow.
 */
package cynelia.com.occasio.views;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.TestApp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** web: loading with the app's headers, navigation bar, link handling, CurrentPage, offline alert. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WebTest.App.class)
public class WebTest {
  public static class App extends TestApp { public App() { super("views-web"); } }

  private Activity activity;
  private View root;
  private WebView web;
  private WebViewClient client;

  @Before
  public void launch() {
    activity = TestApp.launch();
    root = Screen.root(activity);
    web = root.findViewById(ResourceIds.web_view);
    client = shadowOf(web).getWebViewClient();
  }

  @Test
  public void loadsTheUrlWithTheAppsHeadersAndShowsNavigation() {
    ShadowWebView shadow = shadowOf(web);
    assertEquals("https://example.org/", shadow.getLastLoadedUrl());
    assertEquals("Android", shadow.getLastAdditionalHttpHeaders().get("Occasio-Platform"));
    assertTrue(shadow.getLastAdditionalHttpHeaders().containsKey("Occasio-App-Version"));
    assertEquals(View.VISIBLE, root.findViewById(ResourceIds.web_nav_bar).getVisibility());
    assertEquals(View.VISIBLE, root.findViewById(ResourceIds.btn_nav_back).getVisibility());
    // The open-in-browser button stays invisible while the back button shows.
    assertEquals(View.INVISIBLE, root.findViewById(ResourceIds.btn_nav_open_browser).getVisibility());
    client.onPageStarted(web, "https://example.org/next", null);
    // Starting a page shows the progress bar; finishing it sets the bar to GONE and shows the
    // page's URL as text.
    assertEquals(View.VISIBLE, ((ProgressBar) root.findViewById(ResourceIds.progress_bar)).getVisibility());
    client.onPageFinished(web, "https://example.org/next");
    TestApp.idle();
    assertNotNull(Screen.text(root, "https://example.org/next"));
    assertEquals(View.GONE, root.findViewById(ResourceIds.progress_bar).getVisibility());
  }

  @Test
  public void linksGoToMailOrBrowserUnlessNavigationIsAllowed() {
    // true means the web view does not load the link itself; here a mailto link starts an
    // ACTION_SENDTO activity instead.
    assertTrue(client.shouldOverrideUrlLoading(web, "mailto:someone@example.org"));
    Intent mail = shadowOf(activity.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertTrue(client.shouldOverrideUrlLoading(web, "https://other.example.org/page"));
    Intent browser = shadowOf(activity.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("https://other.example.org/page", browser.getDataString());
    // The host is compared without regard to case, so EXAMPLE.org stays in the web view.
    assertFalse(client.shouldOverrideUrlLoading(web, "https://EXAMPLE.org/"));
    // A PDF on the same host is still handed to another app, with the type application/pdf.
    assertTrue(client.shouldOverrideUrlLoading(web, "https://example.org/doc.pdf"));
    assertEquals("application/pdf", shadowOf(activity.getApplication()).getNextStartedActivity().getType());
  }

  @Test
  public void aFailedPageRaisesTheConnectionAlertOnce() {
    // -2 is WebViewClient.ERROR_HOST_LOOKUP.
    client.onReceivedError(web, -2, "offline", "https://example.org/");
    TestApp.idle();
    Intent alert = shadowOf(activity.getApplication()).getNextStartedActivity();
    assertEquals("No connection", alert.getStringExtra("ARGS_MSG"));
    client.onReceivedError(web, -2, "offline", "https://example.org/");
    TestApp.idle();
    // A second failure starts no further alert.
    assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
  }
}
