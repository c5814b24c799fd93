/*
 * Receives Firebase messages and handles only those from the configured sender id. For each one it
 * builds a Notification and shows it only when an action was created. Parse failures are logged
 * and never rethrown, so the callback always returns normally. Messages from any other sender are
 * reported as exceptions.
 */
package cynelia.com.occasio.notification;

import android.util.Log;

import cynelia.com.occasio.AppStrings;
import cynelia.com.occasio.logging.Logger;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;

public class OccasioFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.v("OccasioGcmListenerS", "onDeletedMessages");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String senderId = message.getFrom();
        // The sender is checked against the default sender id from the app's string resources.
        if (senderId.equals(getApplicationContext().getString(AppStrings.gcm_defaultSenderId))) {
            try {
                final Notification notification = new Notification(message);
                // The action is null only when Action.create did not recognise the type, and then
                // nothing is shown.
                if (notification.getAction() != null) {
                    notification.show();
                }
                // The breadcrumb is left only after the payload was parsed without throwing.
                Logger.leaveBreadcrumb("Firebase notification received");
            } catch (JSONException e) {
                Logger.logException(e);
            } catch (NumberFormatException e) {
                // A non-numeric id or notification key lands here.
                Logger.logDebugWithTag("FirebaseNotification", e.getMessage());
            } catch (Notification.MalformedPayloadException e) {
                Logger.logDebugWithTag("FirebaseNotification", e.getMessage());
            } catch (Exception e) {
                Logger.logDebugWithTag("FirebaseNotification", e.getMessage());
            }

        } else {
            try {
                // The whole message is wrapped in an Exception only so that logException can
                // report it; catching Throwable keeps a logging failure out of the messaging
                // callback.
                Exception e = new Exception(message.toString());
                Logger.logException(e);
            } catch (Throwable ignored) {

            }
        }
    }

    @Override
    public void onNewToken(String s) {
        // This only defers to the base class; the token is not stored or sent here.
        super.onNewToken(s);
    }
}
