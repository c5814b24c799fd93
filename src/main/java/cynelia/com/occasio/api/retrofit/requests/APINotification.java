/*
 * Runs two notification calls through APIInstallation and the installation's API interface.
 * fetchNotificationAction uses the plain callback rather than the retrying one, takes the html
 * field from the JSON answer and reports to a Handler, mapping each outcome onto onSuccess or
 * onFailure with a network-error flag. sendNotificationActionReceipt posts the receipt on a
 * retrying callback and only logs the result. In both, an error answer first goes to
 * APIRequestUtils.handleServerError, which may take it over to renew the installation.
 */
package cynelia.com.occasio.api.retrofit.requests;

import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.auth.ApiAuth;
import cynelia.com.occasio.logging.Logger;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Notification message pages and read receipts.
 */
public class APINotification {

    private static final String TAG = APINotification.class.getSimpleName();

    private APINotification() { }

    /**
     * Fetches the HTML page of a notification's message action ({"html": "..."}). The handler
     * hears isNetworkError = true when the API could not be reached.
     */
    public static void fetchNotificationAction(final int id, final Handler handler) {
        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {
                installation.getOccasioInstalledAPI().getNotificationAction(ApiAuth.getAuthorization(), id)
                        .enqueue(new ThreadedRetrofitCallback<ResponseBody, String, ErrorResponse>() {
                            @Override
                            public String onAsyncResponseSuccessful(ResponseBody body) throws IOException, JSONException {
                                // getString throws JSONException when the answer has no html key.
                                return new JSONObject(body.string()).getString("html");
                            }

                            @Override
                            public ErrorResponse onAsyncResponseUnsuccessful(int responseCode, ResponseBody body) {
                                return new ErrorResponse(responseCode, body);
                            }

                            @Override
                            public void onThreadedResponseSuccessful(String html) {
                                handler.onSuccess(id, html);
                            }

                            @Override
                            public void onThreadedResponseUnsuccessful(ErrorResponse response) {
                                // Error answers from the API are reported with isNetworkError
                                // false, unless handleServerError takes them over for renewal.
                                if (!APIRequestUtils.handleServerError(response, installation, installationListener)) {
                                    handler.onFailure(false);
                                }
                            }

                            @Override
                            public void onThreadedFailure(Call<ResponseBody> call, Throwable cause) {
                                // An answer that is not the expected JSON is not a network error.
                                handler.onFailure(cause instanceof IOException);
                            }
                        });
            }

            @Override
            public void onInitiationFailure(Throwable cause) {
                // Not getting an installation at all counts as a network error, and the cause is
                // not logged here.
                handler.onFailure(true);
            }
        });
    }

    /**
     * Tells the API the notification was opened. Failures are only logged.
     */
    public static void sendNotificationActionReceipt(final int id) {
        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {
                installation.getOccasioInstalledAPI().postNotificationReceipt(ApiAuth.getAuthorization(), id)
                        .enqueue(new ThreadedRetrofitCallback.RetryingCallback<ResponseBody, Void, ErrorResponse>(5) {
                            @Override
                            public Void onAsyncResponseSuccessful(ResponseBody body) {
                                // The receipt needs no answer data, so the body is not read.
                                return null;
                            }

                            @Override
                            public ErrorResponse onAsyncResponseUnsuccessful(int responseCode, ResponseBody body) {
                                return new ErrorResponse(responseCode, body);
                            }

                            @Override
                            public void onThreadedResponseSuccessful(Void response) {
                                Logger.logDebugWithTag(TAG, "Receipt sent for notification " + id);
                            }

                            @Override
                            public void onThreadedResponseUnsuccessful(ErrorResponse response) {
                                // The result is ignored; an error answer can still lead to renewal
                                // of the installation.
                                APIRequestUtils.handleServerError(response, installation, installationListener);
                            }

                            @Override
                            public void onThreadedFailureAfterRetries(Call<ResponseBody> call, Throwable cause) {
                                Logger.logErrorWithTag(TAG, "onFailure: " + cause.getLocalizedMessage());
                            }
                        });
            }

            @Override
            public void onInitiationFailure(Throwable cause) {
                Logger.logException(cause);
            }
        });
    }

    public interface Handler {
        void onSuccess(int id, String html);

        void onFailure(boolean isNetworkError);
    }
}
