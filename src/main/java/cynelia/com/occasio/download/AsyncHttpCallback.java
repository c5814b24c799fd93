/*
 * Adapts an OkHttp Callback so that parsing runs on the OkHttp callback thread and results and
 * failures are delivered on the thread that constructed the callback, through the HandlerBase
 * handler. Subclasses parse in onAsyncResponse and get the parsed value in onThreadedResponse or
 * the error in onThreadedFailure. A 202 status re-enqueues the same request after a delay instead
 * of parsing.
 */
package cynelia.com.occasio.download;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

import cynelia.com.occasio.util.HandlerBase;
import cynelia.com.occasio.util.MiscUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class AsyncHttpCallback<T> extends HandlerBase implements Callback {
    public abstract T onAsyncResponse(Call call, Response response) throws IOException;
    public abstract void onThreadedResponse(T response) throws IOException;
    public abstract void onThreadedFailure(Call call, IOException e);

    @Override
    public void onFailure(final Call call, final IOException e) {
        postRunnable(new Runnable() {
            @Override public void run() {
                onThreadedFailure(call, e);
            }
        });
    }

    @Override
    public void onResponse(final Call call, Response response) throws IOException {
        // The call is cloned because an OkHttp Call can be executed only once, and the delay comes
        // from the Retry-After header, or 10 seconds when the header is absent.
        if (response.code() == 202) { // 202 means retry
            getHandler().postDelayed(new Runnable() {
                @Override public void run() {
                    FirebasePerfOkHttpClient.enqueue(call.clone(), AsyncHttpCallback.this);
                }
            }, MiscUtils.parseSecondsToMillis(response.headers().get("Retry-After")));
            // The body is never read on this path, so the response is closed here to release its
            // connection.
            response.close();
        } else {
            final T result;
            try {
                result = onAsyncResponse(call, response);
            } catch (IOException e) {
                // Parse errors go through onFailure so they reach onThreadedFailure on the handler
                // thread, and no result is posted.
                onFailure(call, e);
                return;
            }
            postRunnable(new Runnable() {
                @Override public void run() {
                    try {
                        onThreadedResponse(result);
                    } catch (IOException e) {
                        // This already runs on the handler thread, so postRunnable inside
                        // onFailure runs the failure hook inline.
                        onFailure(call, e);
                    }
                }
            });
        }
    }
}
