/*
 * Sends one location fix to the API as a form-encoded POST once APIInstallation has supplied an
 * installation. The parameters are taken from the Location before waiting for the installation, so
 * later changes to that object do not reach the report. The outcome only reaches the log. The
 * exception is an error answer, which is passed to APIRequestUtils.handleServerError so that a
 * refused installation token can lead to renewal.
 */
package cynelia.com.occasio.api.retrofit.requests;

import android.location.Location;

import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.auth.ApiAuth;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.utils.CalendarSerializer;

import java.util.Date;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Reports the device location to the Occasio API. Failures are only logged.
 */
public class APILocation {

    private static final String TAG = APILocation.class.getSimpleName();

    private APILocation() { }

    /**
     * location must be non-null. Latitude and longitude are always sent, and
     * createFormDataRequestBody turns them into their decimal text: 48.5 becomes "48.5".
     */
    public static void sendLocationReport(final Location location) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("latitude", location.getLatitude());
        params.put("longitude", location.getLongitude());
        if (location.hasAccuracy()) {
            // Without an accuracy the key is left out entirely rather than sent empty.
            params.put("accuracy", location.getAccuracy());
        }
        // The time of the fix, not of the request.
        params.put("date", CalendarSerializer.getInstance().format(new Date(location.getTime())));

        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {
                installation.getOccasioInstalledAPI().postLocationReport(ApiAuth.getAuthorization(), APIRequestUtils.createFormDataRequestBody(params))
                        .enqueue(new ThreadedRetrofitCallback.RetryingCallback<ResponseBody, Void, ErrorResponse>(5) {
                            @Override
                            public Void onAsyncResponseSuccessful(ResponseBody body) {
                                // The body of a successful answer is not read; only the success
                                // matters.
                                return null;
                            }

                            @Override
                            public ErrorResponse onAsyncResponseUnsuccessful(int responseCode, ResponseBody body) {
                                return new ErrorResponse(responseCode, body);
                            }

                            @Override
                            public void onThreadedResponseSuccessful(Void response) {
                                Logger.logDebugWithTag(TAG, "Location report sent");
                            }

                            @Override
                            public void onThreadedResponseUnsuccessful(ErrorResponse response) {
                                // The return value is ignored because there is no caller to tell;
                                // the call is made for its renewal side effect.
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
}
