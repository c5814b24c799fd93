package cynelia.com.occasio.api.retrofit;

import cynelia.com.occasio.util.HandlerBase;
import cynelia.com.occasio.util.MiscUtils;

import java.io.IOException;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit counterpart of AsyncHttpCallback. The onAsync methods turn the body into a result on the
 * HTTP callback thread; the onThreaded methods receive that result on the thread that constructed
 * this callback.
 */
public abstract class ThreadedRetrofitCallback<Body, Success, Error> extends HandlerBase implements Callback<Body> {

    public abstract Success onAsyncResponseSuccessful(Body body) throws IOException, JSONException;

    public abstract Error onAsyncResponseUnsuccessful(int responseCode, Body body);

    public abstract void onThreadedResponseSuccessful(Success response);

    public abstract void onThreadedResponseUnsuccessful(Error response);

    public abstract void onThreadedFailure(Call<Body> call, Throwable cause);

    @Override
    public void onResponse(final Call<Body> call, final Response<Body> response) {
        // A 202 means the server is still preparing the answer: the same request is sent again
        // after the Retry-After delay, with this object as its callback.
        if (response.code() == 202) {
            getHandler().postDelayed(new Runnable() {
                @Override public void run() {
                    call.clone().enqueue(ThreadedRetrofitCallback.this);
                }
            }, MiscUtils.parseSecondsToMillis(response.headers().get("Retry-After")));
            return;
        }

        if (response.isSuccessful()) {
            final Success result;
            try {
                result = onAsyncResponseSuccessful(response.body());
            } catch (IOException | JSONException | RuntimeException e) {
                // A body that cannot be read or parsed ends the call as a failure.
                deliverFailure(call, e);
                return;
            }
            postRunnable(new Runnable() {
                @Override public void run() {
                    onThreadedResponseSuccessful(result);
                }
            });
        } else {
            @SuppressWarnings("unchecked")
            final Error error = onAsyncResponseUnsuccessful(response.code(), (Body) response.errorBody());
            postRunnable(new Runnable() {
                @Override public void run() {
                    onThreadedResponseUnsuccessful(error);
                }
            });
        }
    }

    @Override
    public void onFailure(final Call<Body> call, final Throwable cause) {
        deliverFailure(call, cause);
    }

    /**
     * Hands a failure that happened after the response arrived (an unreadable body) to
     * onThreadedFailure, never to a retry.
     */
    void deliverFailure(final Call<Body> call, final Throwable cause) {
        postRunnable(new Runnable() {
            @Override public void run() {
                onThreadedFailure(call, cause);
            }
        });
    }

    /**
     * Sends the request again when it fails to reach the server, up to the given number of times;
     * onThreadedFailureAfterRetries is told once they are all used up.
     */
    public abstract static class RetryingCallback<Body, Success, Error> extends ThreadedRetrofitCallback<Body, Success, Error> {

        private int mRetriesLeft;

        public RetryingCallback(int retries) {
            mRetriesLeft = retries;
        }

        public abstract void onThreadedFailureAfterRetries(Call<Body> call, Throwable cause);

        @Override
        public void onFailure(final Call<Body> call, final Throwable cause) {
            if (mRetriesLeft > 0 && !call.isCanceled()) {
                mRetriesLeft--;
                call.clone().enqueue(this);
            } else {
                deliverFailure(call, cause);
            }
        }

        @Override
        public final void onThreadedFailure(Call<Body> call, Throwable cause) {
            onThreadedFailureAfterRetries(call, cause);
        }
    }
}
