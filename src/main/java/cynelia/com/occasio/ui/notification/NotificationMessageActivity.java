/*
 * Shows the text of a notification's message action in a web view, under a toolbar titled with the
 * notification's title. The Notification comes from the launching intent. loadMessage either
 * renders text already carried by the action or asks APINotification to fetch it, and both routes
 * end in onSuccess or onFailure of the Handler interface. A successful load wraps the HTML in a
 * fixed, styled page and sends a receipt for the notification id. Errors show a dialog whose
 * listener retries loadMessage on OK or closes the screen on CANCEL.
 */
package cynelia.com.occasio.ui.notification;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;

import cynelia.com.occasio.AppStrings;
import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.api.retrofit.requests.APINotification;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.notification.Action;
import cynelia.com.occasio.notification.Notification;
import cynelia.com.occasio.notification.NotificationExtras;
import cynelia.com.occasio.ui.DelegateActivity;
import cynelia.com.occasio.ui.dialog.DialogAction;
import cynelia.com.occasio.ui.dialog.DialogEvent;
import cynelia.com.occasio.ui.dialog.DialogLauncher;
import cynelia.com.occasio.ui.dialog.DialogListener;

public class NotificationMessageActivity extends DelegateActivity implements APINotification.Handler {
    /**
     * Intent extra key under which the Parcelable Notification is passed; the key is built from
     * the NotificationExtras class name, not from this class.
     */
    public static final String EXTRA_MESSAGE_TYPE = NotificationExtras.class.getName() + ".EXTRA_NOTIFICATION_MESSAGE_TYPE";

    private WebView webView;
    private ContentLoadingProgressBar loadingSpinner;

    private Notification notification;

    /**
     * One listener serves every error dialog here: OK reruns loadMessage (the try-again path),
     * CANCEL finishes the activity, and any other button does nothing.
     */
    private final DialogListener dialogListener = new DialogListener.LookupListener() {
        @Override
        public void onEvent(DialogEvent event) {
            switch (event.button) {
                case CANCEL:
                    finish();
                    break;
                case OK:
                    loadMessage();
                    break;
            }
        }
    };

    /**
     * Requires the notification's action to be an Action.Message, and throws a RuntimeException
     * otherwise. Text already held by the action goes straight to onSuccess with no network call.
     * Only null text starts a fetch, whose result comes back to this activity as the Handler.
     */
    private void loadMessage() {
        Action action = getNotification().getAction();
        if(!(action instanceof Action.Message)) throw new RuntimeException("Needs message action");
        String message = ((Action.Message) action).getText();
        if(message != null) onSuccess(getNotification().getId(), message);
        else APINotification.fetchNotificationAction(getNotification().getId(), this);
    }

    /**
     * Reads the extra on first use and reuses it after that; onCreate alone calls this several
     * times.
     */
    private Notification getNotification() {
        if (notification == null) notification = getIntent().getParcelableExtra(EXTRA_MESSAGE_TYPE);
        return notification;
    }

    /**
     * Wraps the fragment in a whole HTML document with a viewport fixed to device width, text
     * selection turned off, and set fonts and margins. The page is passed to loadData as Base64,
     * so the markup needs no percent-escaping.
     */
    private void loadHtml(String html) {
        final String notificationHtmlTemplate = "<!DOCTYPE html><html lang=\"en\"><head><title>Occasio</title><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"><style type=\"text/css\">*{-webkit-user-select: none;}body, html{margin: 10px;padding: 0;color: black;font-family: \"Helvetica Neue\";}h1{margin-top: 0;font-size: 20px;margin-bottom: 25px;font-weight: bold;}h2{font-size: 17px;font-weight: bold;}p{font-size: 16px;margin-top: 10px;margin-bottom: 20px;}p:first-child{margin-top: 0;}p:last-child{margin-bottom: 0;}aside p{font-size: 10px;}ul{padding-left: 20px;}li{margin: 0;padding-left: 10px;}a{color: inherit}img{max-width: 100%;height: auto;}</style></head><body>" + html + "</body></html>";
        // getBytes uses the platform default charset, which on Android is UTF-8, matching the
        // page's meta charset.
        byte[] notificationHtmlBytes = notificationHtmlTemplate.getBytes();
        String notificationHtmlBase64 = Base64.encodeToString(notificationHtmlBytes, Base64.NO_PADDING);
        webView.loadData(notificationHtmlBase64, "text/html", "base64");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_notification);

        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);

        // The views are set up and the message is loaded on every creation: a recreated web view
        // starts empty.
        loadingSpinner = findViewById(ResourceIds.loading_spinner);
        webView = findViewById(ResourceIds.webview);
        // A transparent background lets the activity's layout show through around the page
        // content.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title comes from the notification before any message is loaded, so it shows even
        // while a fetch is pending.
        getSupportActionBar().setTitle(getNotification().getTitle());
        loadMessage();
        Logger.leaveBreadcrumb("Notification | Id: " + getNotification().getId() + " | Type: " + getNotification().getAction().getClass().getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish(); return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called both directly by loadMessage and as the fetch callback. A null html counts as an
     * error and offers try-again or cancel. Only non-null content is rendered and then
     * acknowledged with a receipt for id.
     */
    @Override
    public void onSuccess(int id, String html) {
        loadingSpinner.hide();
        if(html == null) {
            DialogLauncher.showAlertDialogWithActions(this, dialogListener, null, null,
                    new DialogAction(getString(AppStrings.native_notifications_messageErrorDialog_message)),
                    new DialogAction(getString(AppStrings.native_notifications_messageErrorDialog_options_tryAgain)),
                    new DialogAction(getString(AppStrings.native_general_dialog_options_cancel)));
        } else {
            loadHtml(html);
            APINotification.sendNotificationActionReceipt(id);
        }
    }

    /**
     * Network errors offer try again (rerunning loadMessage) or cancel. Any other failure hides
     * the spinner and shows the error message with a single OK action.
     */
    @Override
    public void onFailure(boolean isNetworkError) {
        if(isNetworkError) {
            DialogLauncher.showAlertDialogWithActions(this, dialogListener, null, null,
                    new DialogAction(getString(AppStrings.native_notifications_messageErrorDialog_message)),
                    new DialogAction(getString(AppStrings.native_notifications_messageErrorDialog_options_tryAgain)),
                    new DialogAction(getString(AppStrings.native_general_dialog_options_cancel)));
        } else {
            loadingSpinner.hide();
            DialogLauncher.showAlertDialogWithNegative(this, dialogListener, null, null,
                    new DialogAction(getString(AppStrings.native_notifications_messageErrorDialog_message)),
                    new DialogAction(getString(AppStrings.native_general_dialog_options_ok)));
        }
    }
}
