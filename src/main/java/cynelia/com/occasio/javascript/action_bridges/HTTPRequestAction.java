/*
 * Builds an HTTP request from a script-supplied map (method, url, type, headers, body) and sends
 * it asynchronously on the shared OkHttp client through the Firebase performance wrapper. The
 * script's success and error functions are held in a Handlers.State. onAsyncResponse first turns
 * the response into a string: the body text, or for type "image", the URI of the downloaded file.
 * onThreadedResponse then dispatches on the type. JSON is evaluated into a script object, an image
 * becomes an embedded image value, and any other type calls success with no arguments.
 * performAction itself returns null at once.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils;
import cynelia.com.occasio.util.MiscUtils;
import cynelia.com.occasio.download.AsyncHttpCallback;
import cynelia.com.occasio.download.FileDownloader;
import cynelia.com.occasio.download.SharedHttpClient;
import cynelia.com.occasio.io.types.data.individual.image.EmbeddedImage;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.logging.Logger;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPRequestAction extends JavaScriptBridge {

  public static final String TYPE = "http";
  public static final String TAG = "HTTPRequestAction";

  private static final String TYPE_IMAGE = "image";

  private enum HTTP_TYPE { JSON, IMAGE, NONE }

  /**
   * The type name is upper-cased and matched against the enum, so "json" gives JSON and "Image"
   * gives IMAGE; an unknown name, or a null one that throws on toUpperCase, is caught and becomes
   * NONE.
   */
  private HTTP_TYPE getHttpType(final String resultType) {
    try {
      return HTTP_TYPE.valueOf(resultType.toUpperCase());
    } catch (final Exception e) {
      return HTTP_TYPE.NONE;
    }
  }

  /**
   * The error payload is built once per bridge instance and passed to every error handler call
   * made by its requests.
   */
  private JavaScriptValue errorResponseParameters;

  public HTTPRequestAction() {
    // The error payload is a map keyed by statusCode and body, built by the helper from the key
    // list.
    errorResponseParameters = JavaScriptValueFactory.create(
        JavaScriptUtils.generateMapOfNulls(new ArrayList<String>() {{
          add("statusCode");
          add("body");
        }})
    );
  }

  private void processImage(
      final String data,
      final @NonNull Handlers.State handlerWrapper
  ) {
    // Empty data counts as success with no arguments rather than as an error; for example, a
    // response with no body reaches here as "" when the type is image.
    if (data.isEmpty()) {
      handlerWrapper.success();
      return;
    }
    try {
      Logger.logDebugWithTag(TAG, "Call onResponse IMAGE: " + data);
      // Here data is the file URI string produced by the download step in onAsyncResponse.
      final Uri uri = Uri.parse(data);
      final EmbeddedImage embeddedImage = new EmbeddedImage(uri);
      final ImageDataType<?, ?> imageDataType = new ImageDataType<>(embeddedImage);
      final JavaScriptValue imageJS = imageDataType.createJavaScriptValue();
      handlerWrapper.success(imageJS);
    } catch (final Exception e) {
      e.printStackTrace();
      handlerWrapper.error(errorResponseParameters);
    }
  }

  private void processJson(
      final String data,
      final @NonNull Handlers.State handlerWrapper
  ) {
    try {
      final JSONObject json = new JSONObject(data);
      // Parsing with JSONObject first means only a top-level JSON object is accepted; text such as
      // "[1,2]" throws JSONException and goes to the error handler. The parsed object is
      // serialised again and evaluated in the shared script scope inside an immediately called
      // function, so the braces are read as an object literal and not as a block.
      final Object jsSourceCode = JavaScriptEnvironment.getInstance().getJSContext().evaluateString(
          JavaScriptEnvironment.getInstance().getScope(),
          "(function () { return " + json.toString() + "; })()",
          "JSONLoader.js",
          1,
          null
      );
      Logger.logDebugWithTag(TAG, "Call onResponse JSON: " + data);
      final JavaScriptValue jsValue = JavaScriptValueFactory.create(jsSourceCode);
      handlerWrapper.success(jsValue);
    } catch (JSONException e) {
      e.printStackTrace();
      handlerWrapper.error(errorResponseParameters);
    }
  }

  @Override
  public JavaScriptValue performAction(final JavaScriptValue actionValue) {
    final Map<String, JavaScriptValue> actionMap = actionValue.asMap();

    final String method = JavaScriptUtils.getString(actionMap, "method");
    final String url = JavaScriptUtils.getString(actionMap, "url");
    final String type = JavaScriptUtils.getString(actionMap, "type");

    final Map<String, JavaScriptValue> headers = JavaScriptUtils.getMap(actionMap, "headers");
    final String body = JavaScriptUtils.getString(actionMap, "body");

    // Header names are lower-cased so the content-type lookup below matches "Content-Type" or any
    // other casing. Names that differ only in case collapse into one entry, and whichever is
    // iterated last wins.
    final Map<String, String> reducedHeaders = new HashMap<>();
    if (headers != null && headers.size() > 0) {
      for (String key: headers.keySet()) {
        reducedHeaders.put(key.toLowerCase(), headers.get(key).asString());
      }
    }

    final OkHttpClient client = SharedHttpClient.getClient();

    RequestBody requestBody = null;
    // A body is attached only when it is non-empty, is not the literal text "null", and a
    // content-type header is present. Otherwise requestBody stays null, as for a plain GET.
    if (
        !TextUtils.isEmpty(body) &&
        !TextUtils.equals("null", body) &&
        reducedHeaders.size() > 0 &&
        reducedHeaders.containsKey("content-type")
    ) {
      final String contentType = reducedHeaders.get("content-type");
      if (contentType != null) {
        requestBody = RequestBody.create(
            MediaType.parse(contentType),
            body
        );
      }
    }

    final Headers.Builder builder = new Headers.Builder();
    // Each call gets a fresh UUID as Idempotency-Key, added before the script's headers.
    // Headers.Builder.add appends, so a script-supplied header of the same name is sent as well
    // rather than replacing it.
    builder.add("Idempotency-Key", MiscUtils.newUuid());

    for (final Map.Entry<String, String> headersEntry: reducedHeaders.entrySet()) {
      builder.add(headersEntry.getKey(), headersEntry.getValue());
    }

    final Headers messageHeaders = builder.build();

    final Request.Builder request = new Request.Builder()
        .url(url)
        .method(APIRequestUtils.getHttpMethodType(method), requestBody)
        .headers(messageHeaders);

    final JavaScriptFunction successHandler = JavaScriptUtils.getFunction(actionMap, "successHandler");
    final JavaScriptFunction errorHandler = JavaScriptUtils.getFunction(actionMap, "errorHandler");

    // The event context is captured here because the handlers fire later from the HTTP callback,
    // after this script call has returned.
    final Handlers.State handlerWrapper = new Handlers.State(
        JavaScriptEnvironment.getInstance().getEventContext(),
        successHandler,
        errorHandler
    );

    final Call call = client.newCall(request.build());

    // A local class, so the callbacks can use this request's type and handlerWrapper directly.
    class JSAsyncHttpCallback extends AsyncHttpCallback<String> {

      @Override
      public String onAsyncResponse(
          @NotNull final Call call,
          @NotNull final Response response
      ) throws IOException {
        final ResponseBody responseBody;
        // A missing body becomes "" rather than null. That later counts as success for image and
        // untyped requests, but as an error for JSON because "" fails to parse.
        if ((responseBody = response.body()) == null) return "";

        // For an exact "image" type, the body is stored as an image file in permanent storage and
        // the string passed on is that file's URI.
        if (TextUtils.equals(type, TYPE_IMAGE)) {

          final FileDownloader.DownloadResult downloadResult = FileDownloader.download(
              responseBody,
              FileDownloader.FileType.IMAGE,
              FileDownloader.StorageLocation.PERMANENT
          );

          final String result;
          if (downloadResult instanceof FileDownloader.DownloadResult.SuccessfulDownload) {
            result = ((FileDownloader.DownloadResult.SuccessfulDownload) downloadResult).getFileUri();
          } else {
            result = null;
            if (downloadResult instanceof FileDownloader.DownloadResult.UnsupportedDownload) {
              Logger.leaveBreadcrumb(
                  "UnsupportedImageDownload",
                  new HashMap<String, String>() {{
                    put("API Response", responseBody.string());
                  }}
              );
              Logger.logError("UnsupportedImageDownload");
            }
          }
          return result;
        } else {
          return responseBody.string();
        }
      }

      @Override
      public void onThreadedFailure(
          @NotNull final Call call,
          @NotNull final IOException error
      ) {
        // A network-level failure never reaches onAsyncResponse; the script's error handler gets
        // the shared payload.
        Log.e(TAG, "Call onFailure", error);
        handlerWrapper.error(errorResponseParameters);
      }

      @Override
      public void onThreadedResponse(final String data) {
        // Null arrives only from an image download that did not succeed.
        if (data == null) {
          Log.e(TAG, "Call onResponse: null handler");
          handlerWrapper.error(errorResponseParameters);
          return;
        }

        final HTTP_TYPE typeEnum = getHttpType(type);
        switch (typeEnum) {
          case IMAGE:
            processImage(data, handlerWrapper);
            break;
          case JSON:
            processJson(data, handlerWrapper);
            break;
          default:
            Logger.logDebugWithTag(TAG, "Call onResponse: default");
            handlerWrapper.success();
        }
      }
    }

    final JSAsyncHttpCallback callback = new JSAsyncHttpCallback();
    // Enqueue returns immediately, and the request runs and calls back on the client's own
    // schedule.
    FirebasePerfOkHttpClient.enqueue(call, callback);

    return null;
  }
}
