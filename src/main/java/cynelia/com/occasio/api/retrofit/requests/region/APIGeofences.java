/*
 * Downloads the list of geofences and stores it in GeofenceStore. After the installation token
 * arrives, the getGeofences call is enqueued with a RetryingCallback. Its
 * onAsyncResponseSuccessful parses the JSON into a SparseArray keyed by geofence id, and its
 * onThreadedResponseSuccessful passes that array to the store. Server errors go to
 * handleServerError, and failures after retries are only logged.
 */
package cynelia.com.occasio.api.retrofit.requests.region;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils;
import cynelia.com.occasio.geofence.Geofence2;
import cynelia.com.occasio.geofence.GeofenceStore;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class APIGeofences {

    private static final String TAG = APIBeaconPing.class.getSimpleName();

    private APIGeofences() { }

    /**
     * This method is gated on the same analytics-disabled flag as the pings, so no geofences are
     * fetched while analytics is off. Unlike the pings, no authorization argument is passed to the
     * call.
     */
    public static void fetchGeofences() {
        if (BaseOccasioApplication.getGlobalProperties().isAnalyticsDisabled()) return;
        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {

                installation.getOccasioInstalledAPI().getGeofences()
                        .enqueue(new ThreadedRetrofitCallback.RetryingCallback<ResponseBody, SparseArray<Geofence2>, ErrorResponse>(5) {

                            @Override
                            public SparseArray<Geofence2> onAsyncResponseSuccessful(final ResponseBody body) throws IOException, JSONException {
                                final String jsonResponse = body.string();
                                if (!TextUtils.isEmpty(jsonResponse)) {
                                    final JSONObject object = new JSONObject(jsonResponse);
                                    // The body must be an object holding a "geofences" array. A
                                    // missing key or a value that is not an array makes
                                    // getJSONArray throw JSONException.
                                    final JSONArray jsonGeofences = object.getJSONArray("geofences");
                                    final SparseArray<Geofence2> geofences = new SparseArray<>();
                                    for (int i = 0; i < jsonGeofences.length(); i++) {
                                        final JSONObject geofenceObject = jsonGeofences.getJSONObject(i);

                                        // Each entry needs an integer "id". SparseArray.put
                                        // overwrites an existing key, so for ids 7, 3, 7 the
                                        // result holds two entries, with key 7 holding the third
                                        // object.
                                        geofences.put(geofenceObject.getInt("id"), new Geofence2(geofenceObject));
                                    }
                                    // An empty array still gives a non-null, empty SparseArray,
                                    // and that empty set is passed to the store. Only an empty
                                    // body returns null.
                                    return geofences;
                                } else {
                                    return null;
                                }
                            }

                            @Override
                            public ErrorResponse onAsyncResponseUnsuccessful(final int responseCode, final ResponseBody body) {
                                return new ErrorResponse(responseCode, body);
                            }

                            @Override
                            public void onThreadedResponseSuccessful(final SparseArray<Geofence2> response) {
                                if (response != null) {
                                    // The store is handed the parsed set only after a successful,
                                    // non-empty response; errors and failures leave it alone.
                                    GeofenceStore.getInstance().setGeofences(response);
                                }
                            }

                            @Override
                            public void onThreadedResponseUnsuccessful(final ErrorResponse response) {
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
