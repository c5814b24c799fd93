/*
 * Reports beacon visits to the server. An entry ping is sent when a beacon is seen, and an exit
 * ping is sent when it is left, keyed by the ping id that the entry returned. Both methods fetch
 * the installation token, build a form body and enqueue a RetryingCallback. Its onAsync methods
 * parse the response, and its onThreaded methods act on the result. The entry response can carry
 * notifications, which are shown, and its ping id is passed to an optional onPingEntrySent
 * callback so the caller can send the matching exit later. Server errors go to
 * APIRequestUtils.handleServerError, and failures after retries are only logged.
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
import cynelia.com.occasio.region.beacon.manager.Beacon;
import cynelia.com.occasio.utils.DateFormatter;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class APIBeaconPing {

    private static final String TAG = APIBeaconPing.class.getSimpleName();

    private APIBeaconPing() { }

    /**
     * Nothing is sent unless analytics is enabled and geofence analytics is allowed; otherwise the
     * method returns without ever calling callback. The beacon's identifiers go in the form body,
     * and calendar becomes the formatted date argument of the request.
     */
    public static void sendBeaconPingEntry(final Beacon beacon, final Calendar calendar, final onPingEntrySent callback) {
        if (!BaseOccasioApplication.getGlobalProperties().isAnalyticsDisabled()) {
            final boolean allowGeofenceAnalytics = BaseOccasioApplication.getGlobalProperties().isGeofenceAnalyticsAllowed();
            if (allowGeofenceAnalytics) {
                APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
                    @Override
                    public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {
                        final HashMap<String, Object> params = new HashMap<>();
                        // The uuid is upper-cased, so the same beacon is sent in one form however
                        // its uuid string happens to be cased.
                        params.put("uuid", beacon.getUuid().toUpperCase());
                        params.put("major", beacon.getMajor());
                        params.put("minor", beacon.getMinor());
                        final RequestBody body = APIRequestUtils.createFormDataRequestBody(params);
                        final String formattedDate = DateFormatter.getInstance().format(calendar);

                        installation.getOccasioInstalledAPI().postBeaconPingEntry(ApiAuth.getAuthorization(), formattedDate, body)
                                .enqueue(new ThreadedRetrofitCallback.RetryingCallback<ResponseBody, RegionResponse, ErrorResponse>(5) {

                                    @Override
                                    public RegionResponse onAsyncResponseSuccessful(final ResponseBody body) throws IOException, JSONException {
                                        // An empty body yields null instead of a parse error, and
                                        // a null result makes onThreadedResponseSuccessful do
                                        // nothing. Non-empty text that is not valid JSON makes
                                        // this method throw JSONException.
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
                                        // The callback is optional. Notifications are shown even
                                        // when it is null, and when it is present it is called
                                        // before any notification is shown.
                                        if (response != null) {
                                            if (callback != null) {
                                                // The ping id handed back here is the value that
                                                // sendBeaconPingExit expects as its pingId.
                                                callback.pingEntrySuccess(response.getPingId(), beacon);
                                            }
                                            for (final Notification notification : response.getNotifications()) {
                                                notification.show();
                                                Logger.leaveBreadcrumb("Beacon notification fired");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onThreadedResponseUnsuccessful(final ErrorResponse response) {
                                        // The boolean returned by handleServerError is ignored,
                                        // because this request has no listener to report an
                                        // unhandled error to.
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
    }

    /**
     * Only the analytics-disabled flag is checked here, not the geofence analytics flag that the
     * entry ping also requires. The pingId goes into the request arguments, and maxRssi goes into
     * the form body under "max_rssi".
     */
    public static void sendBeaconPingExit(final int pingId, final int maxRssi, final Calendar exitCalendar) {
        if (BaseOccasioApplication.getGlobalProperties().isAnalyticsDisabled()) return;
        Log.v(TAG, "sendBeaconPingExit, maxRssi: " + maxRssi);

        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {
                final String formattedDate = DateFormatter.getInstance().format(exitCalendar);

                final HashMap<String, Object> params = new HashMap<>();
                params.put("max_rssi", maxRssi);

                final RequestBody body = APIRequestUtils.createFormDataRequestBody(params);

                installation.getOccasioInstalledAPI().postBeaconPingExit(ApiAuth.getAuthorization(), formattedDate, pingId, body)
                        .enqueue(new ThreadedRetrofitCallback.RetryingCallback<ResponseBody, String, ErrorResponse>(5) {

                            @Override
                            public String onAsyncResponseSuccessful(final ResponseBody body) throws IOException {
                                // The body text is passed on unparsed. An empty body becomes null,
                                // which makes onThreadedResponseSuccessful skip its logging.
                                final String jsonResponse = body.string();
                                if (!TextUtils.isEmpty(jsonResponse)) {
                                    return jsonResponse;
                                } else {
                                    return null;
                                }
                            }

                            @Override
                            public ErrorResponse onAsyncResponseUnsuccessful(final int responseCode, final ResponseBody body) {
                                return new ErrorResponse(responseCode, body);
                            }

                            @Override
                            public void onThreadedResponseSuccessful(final String response) {
                                if (!TextUtils.isEmpty(response)) {
                                    Log.v(TAG, "onResponse isSuccessful, jsonResponse: " + response);
                                }
                            }

                            @Override
                            public void onThreadedResponseUnsuccessful(final ErrorResponse response) {
                                // As with the entry ping, whether handleServerError dealt with the
                                // error makes no difference here.
                                APIRequestUtils.handleServerError(response, installation, installationListener);
                            }

                            @Override
                            public void onThreadedFailureAfterRetries(final Call<ResponseBody> call, final Throwable cause) {
                                // The failure is only logged at verbose level, and nothing else is
                                // done with the exit ping.
                                Log.v(TAG, "onFailure: " + cause.getLocalizedMessage());
                            }
                        });
            }

            @Override
            public void onInitiationFailure(final Throwable cause) {
                // When the installation fails, no exit ping is sent and only a verbose log line
                // records it.
                Log.v(TAG, "onInitiationFailure");
            }
        });
    }

    /**
     * Implemented by callers of sendBeaconPingEntry, which receive the server's ping id together
     * with the beacon that it belongs to.
     */
    public interface onPingEntrySent {
        void pingEntrySuccess(int pingId, Beacon beacon);
    }
}
