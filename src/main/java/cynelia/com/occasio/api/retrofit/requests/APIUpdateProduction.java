/*
 * Requests the data bundle from the server, either whole or as a delta from a given point, and
 * reports the outcome to an APIUpdateListener. An installation token is fetched first, and the
 * download call is built and enqueued only once that succeeds. The RetryingCallback turns the raw
 * response into a DataBundleResult in its onAsync methods and hands it on in its onThreaded
 * methods. Success goes to the listener. Server errors go first to
 * APIRequestUtils.handleServerError. Failure after retries, or a failed installation, goes to
 * onFail.
 */
package cynelia.com.occasio.api.retrofit.requests;

import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.auth.ApiAuth;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.utils.StreamUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class APIUpdateProduction {

    private static final String TAG = APIUpdateProduction.class.getSimpleName();

    private APIUpdateProduction() { }

    /**
     * A null deltaFrom requests the full bundle. Any other value requests only the changes since
     * that point and also marks the result as a delta.
     */
    public static void fetchDataBundle(final String deltaFrom, final APIUpdateListener listener) {
        Logger.leaveBreadcrumb("DataDownloadTask | Fetching data bundle. Delta from: " + deltaFrom);

        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {

                Call<ResponseBody> response;

                if (deltaFrom != null) {
                    response = installation.getOccasioInstalledDownloaderAPI().getDataBundleDelta(ApiAuth.getAuthorization(), deltaFrom);
                } else {
                    response = installation.getOccasioInstalledDownloaderAPI().getDataBundle(ApiAuth.getAuthorization());
                }

                response.enqueue(new ThreadedRetrofitCallback.RetryingCallback<ResponseBody, DataBundleResult.ModifiedSuccess, DataBundleResult.Unsuccessful>(5) {

                    @Override
                    public DataBundleResult.ModifiedSuccess onAsyncResponseSuccessful(final ResponseBody body) throws IOException {
                        // The whole body is read into memory here. The second argument is true
                        // only for a delta request, so the listener can tell the two kinds of
                        // bundle apart.
                        return new DataBundleResult.ModifiedSuccess(StreamUtils.readStream(body.byteStream()), deltaFrom != null);
                    }

                    @Override
                    public DataBundleResult.Unsuccessful onAsyncResponseUnsuccessful(final int responseCode, final ResponseBody body) {
                        // A 304 means the server has nothing newer and becomes NotModified. Any
                        // other failing code, for example 404 or 500, becomes a Download result.
                        // Both are Unsuccessful, so they reach the listener through
                        // onUnsuccessful.
                        if (responseCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
                            return new DataBundleResult.Download(responseCode, body);
                        } else {
                            return new DataBundleResult.NotModified(responseCode, body);
                        }
                    }

                    @Override
                    public void onThreadedResponseSuccessful(final DataBundleResult.ModifiedSuccess result) {
                        listener.onSuccessful(result);
                    }

                    @Override
                    public void onThreadedResponseUnsuccessful(final DataBundleResult.Unsuccessful result) {
                        // The listener is only told when handleServerError did not deal with the error itself.
                        final boolean handled = APIRequestUtils.handleServerError(result, installation, installationListener);
                        if (!handled) {
                            listener.onUnsuccessful(result);
                        }
                    }

                    @Override
                    public void onThreadedFailureAfterRetries(final Call<ResponseBody> call, final Throwable cause)  {
                        listener.onFail(cause);
                    }
                });
            }

            @Override
            public void onInitiationFailure(final Throwable cause) {
                // Without an installation no request is made. The listener learns of this through
                // the same onFail used for exhausted retries.
                listener.onFail(cause);
            }
        });
    }
}
