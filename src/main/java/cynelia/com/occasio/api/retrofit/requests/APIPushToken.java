/*
 * Sends the stored push token to the API and keeps the sent state in shared preferences.
 * sendPushToken reads SP_GCM_ID and SP_SENT_GCM_TOKEN synchronously and returns without any call
 * when there is no token or the flag is already set. Otherwise, once APIInstallation supplies an
 * installation, it posts the token with platform android as form data on a retrying callback. A
 * successful answer sets SP_SENT_GCM_TOKEN.
 */
package cynelia.com.occasio.api.retrofit.requests;

import android.content.SharedPreferences;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.auth.ApiAuth;
import cynelia.com.occasio.logging.Logger;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Registers the push token (preference SP_GCM_ID) with the Occasio API. SP_SENT_GCM_TOKEN records
 * that the API has it, so a token is sent once.
 */
public class APIPushToken {

    private static final String TAG = APIPushToken.class.getSimpleName();

    private APIPushToken() { }

    public static void sendPushToken() {
        final SharedPreferences preferences = BaseOccasioApplication.getSharedPreferences();
        // The token is read once here and captured, so the value posted is the one present now,
        // even if the preference changes while waiting for the installation.
        final String token = preferences.getString("SP_GCM_ID", null);
        // No call is made when no token is stored or when the sent flag is already true.
        if (token == null || preferences.getBoolean("SP_SENT_GCM_TOKEN", false)) {
            return;
        }

        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {
                final HashMap<String, Object> params = new HashMap<>();
                params.put("token", token);
                params.put("platform", "android");

                installation.getOccasioInstalledAPI().postPushToken(ApiAuth.getAuthorization(), APIRequestUtils.createFormDataRequestBody(params))
                        .enqueue(new ThreadedRetrofitCallback.RetryingCallback<ResponseBody, Void, ErrorResponse>(5) {
                            @Override
                            public Void onAsyncResponseSuccessful(ResponseBody body) {
                                return null;
                            }

                            @Override
                            public ErrorResponse onAsyncResponseUnsuccessful(int responseCode, ResponseBody body) {
                                return new ErrorResponse(responseCode, body);
                            }

                            @Override
                            public void onThreadedResponseSuccessful(Void response) {
                                // Only marked sent when the token is still the one that went out.
                                if (token.equals(preferences.getString("SP_GCM_ID", null))) {
                                    // apply() updates the preferences in memory at once and writes
                                    // them to disk in the background.
                                    preferences.edit().putBoolean("SP_SENT_GCM_TOKEN", true).apply();
                                }
                            }

                            @Override
                            public void onThreadedResponseUnsuccessful(ErrorResponse response) {
                                // Error answers leave the flag unset, so a later call sends the
                                // token again; a refused installation token may also lead to
                                // renewal.
                                APIRequestUtils.handleServerError(response, installation, installationListener);
                            }

                            @Override
                            public void onThreadedFailureAfterRetries(Call<ResponseBody> call, Throwable cause) {
                                // A failure after the retries also leaves the flag unset, so the
                                // token is sent again on the next call.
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
}
