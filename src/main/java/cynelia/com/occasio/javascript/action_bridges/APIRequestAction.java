/*
 * Bridges a script call to an HTTP API request. performAction reads body, namespace, command,
 * method, arguments, query, handlers and response type from the argument object, issues one
 * APIJSRequest and returns null; results reach the script through the success and error handlers.
 * The body is serialized with Rhino's NativeJSON, and getArguments and getQueries flatten the
 * arguments and query maps into plain Java values. The response type picks one of three anonymous
 * APICallBack subclasses, and each wraps its Java results as JavaScriptValues through the shared
 * JavaScriptEnvironment context and scope.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cynelia.com.occasio.api.retrofit.model.ApiSerializable;
import cynelia.com.occasio.api.retrofit.requests.APIJSRequest;
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCreators;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.image.EmbeddedImage;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.utils.CalendarSerializer;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.json.JsonParser;

public class APIRequestAction extends JavaScriptBridge {

    public static final String TYPE = "api";
    public static final String TAG = "APIRequestAction";

    /**
     * Converts the nested "arguments" object into Java values, returning null when that object is
     * absent. Booleans and strings pass through, numbers are truncated to long (2.9 becomes 2),
     * dates become serialized calendars, and maps are read as typed values. Entries of any other
     * kind, null entries and typed values that fail to convert are left out.
     */
    private static HashMap<String, Object> getArguments(JavaScriptValue args) {

        Map<String, JavaScriptValue> map = JavaScriptUtils.getMap(args.asMap(), "arguments");
        if (map == null) {
            return null;
        }

        HashMap<String, Object> retval = new HashMap<>(map.size());

        for (String key : map.keySet()) {
            JavaScriptValue value = JavaScriptUtils.getJSValue(map, key);
            if (value != null) {
                if (value.isBoolean()) {
                    retval.put(key, value.asBoolean());
                } else if (value.isString()) {
                    retval.put(key, value.asString());
                } else if (value.isNumber()) {
                    retval.put(key, value.asNumber().longValue());
                } else if (value.isDate()) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(value.asDate());
                    retval.put(key, CalendarSerializer.getInstance().serialize(calendar));
                } else if (value.isMap()) {
                    // A map entry is read as {type, value}; when value is missing, the whole map
                    // is passed to TypeCreators as the value. A DateTime is serialized through its
                    // Calendar, and other types are kept only if they are ApiSerializable. A
                    // TypeError or InvalidPrimitive prints its stack trace and drops the key.
                    try {
                        String valueType = JavaScriptUtils.getString(value.asMap(), "type");
                        JavaScriptValue valueValue = JavaScriptUtils.getJSValue(value.asMap(), "value");
                        if (valueValue == null) {
                            valueValue = value;
                        }

                        Type.Any type = TypeCreators.createValue(valueType, valueValue);

                        if (valueType.equals("DateTime")) {

                            DateTimeType date = (DateTimeType) type;
                            retval.put(key, CalendarSerializer.getInstance().serialize(date.toCalendar()));
                        } else if (type != null && type instanceof ApiSerializable) {
                            retval.put(key, ((ApiSerializable) type).toApiValue());
                        }
                    } catch (Creator.TypeError | Creator.InvalidPrimitive typeError) {
                        typeError.printStackTrace();
                    }
                }
            }
        }

        return retval;
    }

    /**
     * Turns the error metadata JSON into a script value by evaluating it as the return value of an
     * immediately invoked function in the shared scope, so text such as {"a":1} becomes a live
     * JavaScript object. Using it as a return expression stops a leading brace from being parsed
     * as a block statement. Null metadata yields undefined.
     */
    private JavaScriptValue getMetadataAsJSValue(JSONObject metadata) {
        return (metadata == null) ? JavaScriptValueFactory.createUndefined() : JavaScriptValueFactory.create
            (JavaScriptEnvironment.getInstance().getJSContext().evaluateString(JavaScriptEnvironment
                .getInstance().getScope(), String.format("(function () { return %1$s; })()", metadata.toString()), "global", 71, null));
    }

    /**
     * Works like getArguments but for the "query" object, and keeps less: only strings and numbers
     * survive. Numbers are truncated to int, so 7.8 becomes 7.
     */
    private static HashMap<String, Object> getQueries(JavaScriptValue args) {

        Map<String, JavaScriptValue> map = JavaScriptUtils.getMap(args.asMap(), "query");
        if (map == null) {
            return null;
        }

        HashMap<String, Object> retval = new HashMap<>(map.size());

        for (String key : map.keySet()) {
            JavaScriptValue value = JavaScriptUtils.getJSValue(map, key);
            if (value != null) {
                if (value.isString()) {
                    retval.put(key, value.asString());
                } else if (value.isNumber()) {
                    retval.put(key, value.asNumber().intValue());
                }
            }
        }

        return retval;
    }

    @Override
    public JavaScriptValue performAction(final JavaScriptValue arg) {

        // Non-map values such as numbers or strings throw ClassCastException from asMap, so the
        // argument must be an object.
        Map<String, JavaScriptValue> map = arg.asMap();
        // The body defaults to the text "{}" when the key is absent. A null or undefined entry
        // sends no body, since NullJavaScriptValue also answers true to isUndefined; any other
        // value is stringified. If stringify returns neither a String nor Undefined, the "{}"
        // default is kept.
        String body = "{}";

        if (map.containsKey("body")) {

            JavaScriptValue bodyJSValue = map.get("body");

            if (bodyJSValue == null || bodyJSValue.isUndefined()) {
                body = null;
            } else {
                Object jsonObject = NativeJSON.stringify(JavaScriptEnvironment.getInstance().getJSContext(),
                    JavaScriptEnvironment.getInstance().getScope(), bodyJSValue.asJavaValue(), null, null);

                if (jsonObject instanceof String) {
                    body = (String) jsonObject;
                } else if (jsonObject instanceof Undefined) {
                    body = null;
                }
            }
        }

        // The lambda appends a slash to the namespace text, so "v2" becomes "v2/". The "v1/"
        // passed alongside it already ends in a slash.
        String serverURL = JavaScriptUtils.getProperty(map, "namespace", "v1/",
            jsValue -> jsValue.asString() + "/");

        String command = JavaScriptUtils.getString(map, "command");
        String httpMethodType = APIRequestUtils.getHttpMethodType(JavaScriptUtils.getString(map, "method"));
        JavaScriptUtils.getDate(map, "date");

        HashMap<String, Object> arguments = getArguments(arg);
        HashMap<String, Object> queries = getQueries(arg);

        // Both handlers are read once and shared by whichever callback is built below.
        final JavaScriptFunction successFxn = JavaScriptUtils.getFunction(map, "successHandler");
        final JavaScriptFunction errorFxn = JavaScriptUtils.getFunction(map, "errorHandler");

        // responseType selects how the response is handled. "json" is parsed into a value, "image" is
        // treated as a URI, and anything else, or no type, calls success with no arguments.
        JavaScriptValue typeValue = JavaScriptUtils.getJSValue(map, "type");
        String responseType = null;
        if (typeValue != null && typeValue.isString()) {
            responseType = typeValue.asString();
        }

        if (TextUtils.equals(responseType, "json")) {

            APIJSRequest.request(serverURL, command, httpMethodType, arguments, body, queries, new APICallBack
                (JavaScriptEnvironment.getInstance().getEventContext(), successFxn, errorFxn) {
                @Override
                public void onRequestFail(int statusCode, String errorMessage, List<JavaScriptValue> details, JSONObject
                    metadata) {
                    // Full error details are forwarded only when all three are usable. A -1
                    // status, or a null message or details list, falls back to create() with no
                    // argument, a generic message and an empty details array, and the metadata is
                    // dropped.
                    if (statusCode != -1 && errorMessage != null && details != null) {

                        error(JavaScriptValueFactory.create(statusCode), JavaScriptValueFactory.create(errorMessage),
                            JavaScriptValueFactory.create(details), getMetadataAsJSValue(metadata));
                    } else {
                        error(
                            JavaScriptValueFactory.create(),
                            JavaScriptValueFactory.create("Unknown Error"),
                            JavaScriptValueFactory.create(new JavaScriptValue[0])
                                                             );
                    }
                }

                @Override
                public void onRequestSuccess(String response) {
                    Log.v(APIRequestAction.TAG, "onRequestSuccess: " + response);

                    // Rhino's JsonParser parses the response into a native value in the shared
                    // scope. Any exception, whether from parsing or from the success handler, is
                    // printed and reported through error() with no arguments.
                    try {
                        success(
                            JavaScriptValueFactory.create(
                                new JsonParser(
                                    JavaScriptEnvironment.getInstance().getJSContext(),
                                    JavaScriptEnvironment.getInstance().getScope()).parseValue(response))
                               );
                    } catch (Exception e) {
                        e.printStackTrace();
                        error();
                    }
                }
            });
        } else if (TextUtils.equals(responseType, "image")) {

            APIJSRequest.request(serverURL, command, httpMethodType, arguments, body, queries, new APICallBack
                (JavaScriptEnvironment.getInstance().getEventContext(), successFxn, errorFxn) {
                @Override
                public void onRequestFail(int statusCode, String errorMessage, List<JavaScriptValue> details, JSONObject
                    metadata) {

                    Logger.logErrorWithTag(APIRequestAction.TAG, "onImageFail()");

                    if (statusCode != -1 && errorMessage != null && details != null) {
                        error(JavaScriptValueFactory.create(statusCode), JavaScriptValueFactory.create(errorMessage),
                            JavaScriptValueFactory.create(details), getMetadataAsJSValue(metadata));
                    } else {
                        error(
                            JavaScriptValueFactory.create(),
                            JavaScriptValueFactory.create("Image API Error"),
                            JavaScriptValueFactory.create(new JavaScriptValue[0])
                                                             );
                    }
                }

                @Override
                public void onRequestSuccess(String response) {
                    Log.v(APIRequestAction.TAG, "onImageSuccess: " + response);

                    // The response text is taken as a URI and wrapped as an embedded image value;
                    // it is not parsed as JSON.
                    success(new ImageDataType<>(new EmbeddedImage(Uri.parse(response))).createJavaScriptValue());
                }
            });
        } else {

            APIJSRequest.request(serverURL, command, httpMethodType, arguments, body, queries, new APICallBack
                (JavaScriptEnvironment.getInstance().getEventContext(), successFxn, errorFxn) {
                @Override
                public void onRequestFail(int statusCode, String errorMessage, List<JavaScriptValue> details, JSONObject
                    metadata) {
                    Log.v(APIRequestAction.TAG, "onRequestFail()");
                    // Unlike the other two branches, this one passes the status, message and
                    // details through even when they are -1 or null. The casts pick the factory's
                    // Object form, which turns null into JavaScript null.
                    error(JavaScriptValueFactory.create(statusCode), JavaScriptValueFactory.create((Object) errorMessage),
                        JavaScriptValueFactory.create((Object) details), getMetadataAsJSValue(metadata));
                }

                @Override
                public void onRequestSuccess(String response) {
                    Log.v(APIRequestAction.TAG, "onRequestSuccess: " + response);

                    success();
                }
            });
        }

        // Always null: the request outcome is reported only through the handlers, never as a
        // return value.
        return null;
    }

    /**
     * Joins the handler state from Handlers.State to the request callback interface, so each
     * anonymous callback above can call success and error. It adds no behaviour of its own.
     */
    private abstract static class APICallBack extends Handlers.State implements APIJSRequest.APIJSRequestCallback {
        public APICallBack(EventContext context, JavaScriptFunction successFunction, JavaScriptFunction errorFunction) {
            super(context, successFunction, errorFunction);
        }
    }
}
