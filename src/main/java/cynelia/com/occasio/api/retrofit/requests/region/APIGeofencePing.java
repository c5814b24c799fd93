/*
 * Sends a geofence entry ping and shows any notifications the server returns. Once the
 * installation token arrives, it builds a form body with the geofence id and the current time,
 * then enqueues a RetryingCallback. The response is parsed into a RegionResponse in
 * onAsyncResponseSuccessful, and its notifications are shown in onThreadedResponseSuccessful.
 * Server errors go to handleServerError, failures after retries are logged, and a failed
 * installation is ignored.
 */
package cynelia.com.occasio.api.retrofit.requests.region;

import android.text.TextUtils;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils;
import cynelia.com.occasio.auth.ApiAuth;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.notification.Notification;
import cynelia.com.occasio.utils.DateFormatter;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class APIGeofencePing {

    private static final String TAG = APIBeaconPing.class.getSimpleName();

    private APIGeofencePing() { }

    /**
     * The method returns at once when analytics is disabled. Unlike the beacon entry ping, it
     * hands no ping id back and has no matching exit request.
     */
    public static void sendGeofencePingEntry(final int geofenceId) {
        if (BaseOccasioApplication.getGlobalProperties().isAnalyticsDisabled()) return;
        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {
                // The time is taken when the installation token arrives, not when the method was
                // called. The same string is used both as the date argument and as the
                // "entrance_date" field, so the two always agree.
                final String dateString = DateFormatter.getInstance().format(Calendar.getInstance());

                final HashMap<String, Object> params = new HashMap<>();
                params.put("geofence_id", geofenceId);
                params.put("entrance_date", dateString);

                final RequestBody body = APIRequestUtils.createFormDataRequestBody(params);

                installation.getOccasioInstalledAPI().postGeofencePingEntry(ApiAuth.getAuthorization(), dateString, body)
                        .enqueue(new ThreadedRetrofitCallback.RetryingCallback<ResponseBody, RegionResponse, ErrorResponse>(5) {

                            @Override
                            public RegionResponse onAsyncResponseSuccessful(final ResponseBody body) throws IOException, JSONException {
                                // An empty body gives null, so no notifications are shown.
                                // Non-empty text that is not valid JSON makes this method throw
                                // JSONException.
                                final String jsonResponse = body.string();
                                if (!TextUtils.isEmpty(jsonResponse)) {
                                    return new RegionResponse(new JSONObject(jsonResponse));
                                } else {
                                    return null;
                                }
                            }

                            @Override
                            public ErrorResponse onAsyncResponseUnsuccessful(final int responseCode, final ResponseBody body) {
                                return new ErrorResponse(responseCode, body);
                            }

                            @Override
                            public void onThreadedResponseSuccessful(final RegionResponse response) {
                                if (response != null) {
                                    // Each notification is shown in server order, and a breadcrumb
                                    // is logged after each one.
                                    for (final Notification notification : response.getNotifications()) {
                                        notification.show();
                                        Logger.leaveBreadcrumb("Geofence notification fired");
                                    }
                                }
                            }

                            @Override
                            public void onThreadedResponseUnsuccessful(final ErrorResponse response) {
                                // The result of handleServerError is not used, because there is no
                                // caller to inform.
                                APIRequestUtils.handleServerError(response, installation, installationListener);
                            }

                            @Override
                            public void onThreadedFailureAfterRetries(final Call<ResponseBody> call, final Throwable cause) {
                                Log.v(TAG, "onFailure: " + cause.getLocalizedMessage());
                            }
                        });
            }

            @Override
            public void onInitiationFailure(final Throwable cause) {
            }
        });
    }
}
