/*
 * Sends any API call that script code asks for and reports the outcome through
 * APIJSRequestCallback. request first waits for APIInstallation to supply an installation.
 * buildRequest then turns the namespace, command, method, arguments, body and query into an OkHttp
 * request that carries the authorization and a fresh idempotency key, and the installation's
 * client enqueues it. The answer is turned into a String, an ErrorResponse or an IOException in
 * onAsyncResponse and dispatched by type in onThreadedResponse. Each path ends in one callback
 * call, except an error that APIRequestUtils.handleServerError takes over for renewing the
 * installation, where nothing is reported here.
 */
package cynelia.com.occasio.api.retrofit.requests;

import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.auth.ApiAuth;
import cynelia.com.occasio.download.AsyncHttpCallback;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.util.MiscUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A call to any endpoint of the Occasio API, as the JavaScript "api" bridge asks for it:
 * <base URL><namespace><command>?<query>. Arguments are sent form-encoded (as query parameters for
 * GET and HEAD); without arguments the JSON body is sent. The callback runs on the calling thread.
 */
public class APIJSRequest {

    private static final String TAG = APIJSRequest.class.getSimpleName();

    private APIJSRequest() { }

    /**
     * httpMethod may be null or blank, which means GET. Non-null arguments take the place of body,
     * and query entries are added to the URL for every method. Nothing is sent until
     * APIInstallation supplies an installation.
     */
    public static void request(final String namespace, final String command, final String httpMethod,
                               final Map<String, Object> arguments, final String body,
                               final Map<String, Object> query, final APIJSRequestCallback callback) {

        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {
                final Request request;
                try {
                    request = buildRequest(installation, namespace, command, httpMethod, arguments, body, query);
                } catch (IllegalArgumentException e) {
                    Logger.logException(e);
                    callback.onRequestFail(-1, null, null, null);
                    return;
                }

                installation.getClient().newCall(request).enqueue(new AsyncHttpCallback<Object>() {
                    @Override
                    public Object onAsyncResponse(Call call, Response response) {
                        final ResponseBody responseBody = response.body();
                        if (response.isSuccessful()) {
                            try {
                                // A successful answer without a body still counts as a success,
                                // with empty text.
                                return responseBody != null ? responseBody.string() : "";
                            } catch (IOException e) {
                                return e;
                            }
                        }
                        return new ErrorResponse(response.code(), responseBody);
                    }

                    @Override
                    public void onThreadedResponse(Object result) {
                        if (result instanceof String) {
                            callback.onRequestSuccess((String) result);
                        } else if (result instanceof ErrorResponse) {
                            final ErrorResponse error = (ErrorResponse) result;
                            // When handleServerError returns true it has passed the installation
                            // and this listener to renewInstallation, and the callback is not
                            // called from here.
                            if (!APIRequestUtils.handleServerError(error, installation, installationListener)) {
                                callback.onRequestFail(error.getCode(), error.getMessage(), toJavaScriptValues(error.getDetails()), error.getMetadata());
                            }
                        } else {
                            // The only other value onAsyncResponse returns is the IOException from
                            // reading the body.
                            Logger.logException((Throwable) result);
                            callback.onRequestFail(-1, null, null, null);
                        }
                    }

                    @Override
                    public void onThreadedFailure(Call call, IOException e) {
                        Logger.logErrorWithTag(TAG, "onFailure: " + e.getLocalizedMessage());
                        callback.onRequestFail(-1, null, null, null);
                    }
                });
            }

            @Override
            public void onInitiationFailure(Throwable cause) {
                Logger.logException(cause);
                callback.onRequestFail(-1, null, null, null);
            }
        });
    }

    private static Request buildRequest(APIInstallation.Installation installation, String namespace, String command,
                                        String httpMethod, Map<String, Object> arguments, String body,
                                        Map<String, Object> query) {
        final String method = APIRequestUtils.getHttpMethodType(httpMethod);
        // OkHttp refuses a request body on GET and HEAD, so those methods carry arguments in the
        // URL and ignore body. POST and the like require a body, hence the empty JSON body when
        // body is null.
        final boolean bodyless = method.equals("GET") || method.equals("HEAD");

        final HttpUrl base = HttpUrl.get(installation.getBaseUrl());
        // The path is resolved against the base URL like a relative link: with a base path /api/,
        // namespace tickets/ and command list give /api/tickets/list, while a namespace starting
        // with / replaces /api/. newBuilder returns null when the text cannot be resolved.
        final HttpUrl.Builder url = base.newBuilder(namespace + (command != null ? command : ""));
        if (url == null) {
            throw new IllegalArgumentException("Not an API path: " + namespace + command);
        }
        if (query != null) {
            for (Map.Entry<String, Object> entry : query.entrySet()) {
                // Unlike arguments, null query values are not skipped: String.valueOf turns them
                // into the text null.
                url.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        RequestBody requestBody = null;
        if (bodyless) {
            if (arguments != null) {
                for (Map.Entry<String, Object> entry : arguments.entrySet()) {
                    // Null arguments are left out, as createFormDataRequestBody does for the other
                    // methods.
                    if (entry.getValue() != null) {
                        url.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
        } else if (arguments != null) {
            requestBody = APIRequestUtils.createFormDataRequestBody(arguments);
        } else {
            requestBody = RequestBody.create(body != null ? body : "", MediaType.get("application/json; charset=utf-8"));
        }

        return new Request.Builder()
                .url(url.build())
                .header("Authorization", ApiAuth.getAuthorization())
                .header("Idempotency-Key", MiscUtils.newUuid())
                .method(method, requestBody)
                .build();
    }

    /**
     * Turns error details into script values. Nested objects and arrays are passed as their JSON
     * text, JSONObject.NULL becomes null, and other values are passed unchanged. Null details give
     * an empty list.
     */
    private static List<JavaScriptValue> toJavaScriptValues(JSONArray details) {
        final List<JavaScriptValue> values = new ArrayList<>();
        if (details != null) {
            for (int i = 0; i < details.length(); i++) {
                final Object detail = details.opt(i);
                if (detail instanceof JSONObject || detail instanceof JSONArray) {
                    values.add(JavaScriptValueFactory.create(detail.toString()));
                } else {
                    values.add(JavaScriptValueFactory.create(detail == JSONObject.NULL ? null : detail));
                }
            }
        }
        return values;
    }

    public interface APIJSRequestCallback {
        /**
         * Receives the raw response text, which is empty when the answer had no body.
         */
        void onRequestSuccess(String response);

        /**
         * A status of -1 and null parts stand for a call that got no answer from the API.
         */
        void onRequestFail(int status, String message, List<JavaScriptValue> details, JSONObject metadata);
    }
}
