/*
 * Fetches live data through the installation's API interface and reports to an
 * APILiveDataUpdateHandler. Once APIInstallation supplies an installation, the request is sent
 * with the authorization header on a retrying callback. The body is parsed into LiveData in
 * onAsyncResponseSuccessful and handed to updateFetched. Error answers first go to
 * APIRequestUtils.handleServerError, and only those it does not take over end in updateFailed.
 * Failures after the retries and failure to get an installation also end in updateFailed.
 */
package cynelia.com.occasio.api.retrofit.requests;

import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.auth.ApiAuth;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.schema.LiveData;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Fetches the live data (waiting times and the like) from the Occasio API.
 */
public class APILiveData {

    private static final String TAG = APILiveData.class.getSimpleName();

    private APILiveData() { }

    /**
     * Tells the handler that an update was requested, then exactly one of fetched or failed.
     */
    public static void fetchLiveData(final APILiveDataUpdateHandler handler) {
        // Called before the installation is requested, so the handler hears of the update even
        // when getting an installation fails.
        handler.updateRequested();
        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {
                installation.getOccasioInstalledAPI().getLiveData(ApiAuth.getAuthorization())
                        .enqueue(new ThreadedRetrofitCallback.RetryingCallback<ResponseBody, LiveData, ErrorResponse>(5) {
                            @Override
                            public LiveData onAsyncResponseSuccessful(ResponseBody body) throws IOException, JSONException {
                                // The whole body is read as text and must parse as a JSON object;
                                // LiveData is built from that object.
                                return new LiveData(new JSONObject(body.string()));
                            }

                            @Override
                            public ErrorResponse onAsyncResponseUnsuccessful(int responseCode, ResponseBody body) {
                                return new ErrorResponse(responseCode, body);
                            }

                            @Override
                            public void onThreadedResponseSuccessful(LiveData response) {
                                handler.updateFetched(response);
                            }

                            @Override
                            public void onThreadedResponseUnsuccessful(ErrorResponse response) {
                                // A refused installation token is handed over for renewal, and in
                                // that case updateFailed is not called here.
                                if (!APIRequestUtils.handleServerError(response, installation, installationListener)) {
                                    handler.updateFailed();
                                }
                            }

                            @Override
                            public void onThreadedFailureAfterRetries(Call<ResponseBody> call, Throwable cause) {
                                Logger.logErrorWithTag(TAG, "onFailure: " + cause.getLocalizedMessage());
                                handler.updateFailed();
                            }
                        });
            }

            @Override
            public void onInitiationFailure(Throwable cause) {
                Logger.logException(cause);
                handler.updateFailed();
            }
        });
    }

    public interface APILiveDataUpdateHandler {
        void updateRequested();

        void updateFetched(LiveData liveData);

        void updateFailed();
    }
}
