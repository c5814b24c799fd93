/*
 * A displayable notification with an id, title, body, action label and optional Action. It can be
 * built from four sources: a JSON object, a JavaScript value, a Firebase RemoteMessage, or a
 * Parcel. Every constructor fills the same fields, and the Parcel constructor reads them in the
 * order writeToParcel writes them. show() hands the notification to NotificationExtras for
 * display, and run() later executes its action against the main activity. toMap and
 * toJavaScriptValues export the alert texts in the same nested "alert" shape, without the id or
 * action.
 */
package cynelia.com.occasio.notification;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.localization.Localisation;
import cynelia.com.occasio.ui.MainActivity;

import com.google.firebase.messaging.RemoteMessage;

import common.parcel.util.ParcelHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification implements Parcelable {
    private static int generateId() {
        // Math.abs maps a negative draw such as -5 to 5; Integer.MIN_VALUE has no positive
        // counterpart and stays negative.
        return Math.abs(new Random().nextInt());
    }

    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {

        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    protected final String title;
    protected final String body;
    protected final String actionName;
    protected final int id;
    protected Action action;

    public Notification(JSONObject json) throws JSONException {
        // generateId runs even when "id" is present, because arguments are evaluated before optInt
        // is called.
        id = json.optInt("id", generateId());
        // "alert" is required (getJSONObject throws without it), while the action label is read
        // with the optional variant.
        JSONObject alert = json.getJSONObject("alert");
        this.title = Localisation.getLocalisedString(alert, "title");
        this.body = Localisation.getLocalisedString(alert, "body");
        this.actionName = Localisation.optLocalisedString(alert, "action");

        if (json.has("action_type")) {
            // optJSONObject yields null when "action" is absent, and Action.create may still
            // return null for an unknown type.
            this.action = Action.create(json.getString("action_type"), json.optJSONObject("action"));
        } else {
            this.action = null;
        }
    }

    /**
     * Rebuilds a JavaScript action map into the script, type and parameters keys that
     * Action.create reads. Any failure is logged and the partly filled JSON is returned, so create
     * may then fail on a missing key.
     */
    private JSONObject toActionJson(Map<String, JavaScriptValue> map) {
        JSONObject json = new JSONObject();

        try {
            json.put("script", JavaScriptUtils.getString(map, "script"));
            json.put("type", JavaScriptUtils.getString(map, "type"));
            json.put("parameters", new JSONObject(JavaScriptUtils.mapToJavaValues(JavaScriptUtils.getMap(map, "parameters"))));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }

        return json;
    }

    public void run(MainActivity mainActivity) {
        // A notification without an action does nothing when run.
        if (action != null) {
            action.execute(mainActivity, this);
        }
    }

    public void show() {
        NotificationExtras.showNotification(BaseOccasioApplication.getContext(), this);
    }

    public Action getAction() {
        return action;
    }

    public String getActionName() {
        return actionName;
    }

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }

    public HashMap<String, JavaScriptValue> toJavaScriptValues() {
        HashMap<String, JavaScriptValue> map = new HashMap<>();
        HashMap<String, JavaScriptValue> notification = new HashMap<>();

        notification.put("title", JavaScriptValueFactory.create(title));
        notification.put("body", JavaScriptValueFactory.create(body));
        notification.put("action", JavaScriptValueFactory.create(actionName));

        map.put("alert", JavaScriptValueFactory.create(notification));

        return map;
    }

    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Object> notification = new HashMap<>();

        notification.put("title", title);
        notification.put("body", body);
        notification.put("action", actionName);

        map.put("alert", notification);

        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(actionName);
        // The action is written last, matching the Parcel constructor.
        ParcelHelper.writeParcelable(dest, flags, action);
    }


    public int getId() {
        return id;
    }

    public class MalformedPayloadException extends Exception {
        public MalformedPayloadException(final String message) {
            super(message);
        }
    }

    /**
     * Looks for the key in the data map first, then in the notification part of the message, and
     * either returns null or throws, depending on canBeMissing.
     */
    public String getPayloadValue(final RemoteMessage message, final String key, final Boolean canBeMissing) throws MalformedPayloadException {
        final String value = message.getData().get(key);

        if (value != null) {
            return value;
        }

        // Fall back to the notification part of the message
        final String fcmValue = message.toIntent().getStringExtra("gcm.notification." + key);

        // For the key "title", this looks up the intent extra "gcm.notification.title".
        if (fcmValue != null) {
            return fcmValue;
        }

        if (canBeMissing) {
            return null;
        } else {
            throw new MalformedPayloadException("Key: " + key + " not found in the notification payload");
        }
    }

    protected Notification(final JavaScriptValue value) {
        final Map<String, JavaScriptValue> notificationMap = value.asMap();
        this.id = generateId();

        final Map<String, JavaScriptValue> alertMap = JavaScriptUtils.getMap(notificationMap, "alert");

        final JavaScriptValue titleValue = JavaScriptUtils.getJSValue(alertMap, "title");
        // A missing or undefined value both leave the field null; the same rule applies to body
        // and action below.
        if (titleValue == null || titleValue.isUndefined()) {
            this.title = null;
        } else {
            this.title = titleValue.asString();
        }

        final JavaScriptValue bodyValue = JavaScriptUtils.getJSValue(alertMap, "body");
        if (bodyValue == null || bodyValue.isUndefined()) {
            this.body = null;
        } else {
            this.body = bodyValue.asString();
        }

        final JavaScriptValue actionNameValue = JavaScriptUtils.getJSValue(alertMap, "action");
        if (actionNameValue == null || actionNameValue.isUndefined()) {
            this.actionName = null;
        } else {
            this.actionName = actionNameValue.asString();
        }

        final Map<String, JavaScriptValue> actionMap = JavaScriptUtils.getMap(notificationMap, "action");

        // A missing or empty "action" map means the notification has no action.
        if (actionMap == null || actionMap.size() <= 0) {
            this.action = null;
        } else {
            JSONObject json = toActionJson(actionMap);

            try {
                // The type is read back from the rebuilt JSON; a JSONException leaves the action
                // null instead of failing the constructor.
                this.action = Action.create(json.getString("type"), json);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.logException(e);
                this.action = null;
            }
        }
    }

    public Notification(final RemoteMessage message) throws MalformedPayloadException, JSONException {
        // Whether action_type is present selects between two payload layouts with different key
        // names.
        final String actionType = getPayloadValue(message, "action_type", true);

        if (actionType != null) {
            // Integer.valueOf throws NumberFormatException for a non-numeric id; the messaging
            // service catches it.
            this.id = Integer.valueOf(getPayloadValue(message, "id", false));

            this.title = getPayloadValue(message, "alert_title", false);
            this.body = getPayloadValue(message, "alert_body", false);

            this.actionName = getPayloadValue(message, "alert_action", false);

            final String actionParameters = getPayloadValue(message, "action_properties", true);

            final JSONObject actionParametersJSON = (actionParameters != null) ? new JSONObject(actionParameters) : null;
            // Without action_properties, create receives null parameters, which only the message
            // type accepts.
            this.action = Action.create(actionType, actionParametersJSON);

        } else {
            // In this layout the id comes from the "notification" key, the texts come from title,
            // message and action, and the action is always a Message without text.
            this.id = Integer.valueOf(getPayloadValue(message, "notification", false));

            this.title = getPayloadValue(message, "title", false);
            this.body = getPayloadValue(message,"message", false);

            this.actionName = getPayloadValue(message, "action", false);

            this.action = new Action.Message();
        }
    }

    protected Notification(final Parcel source) {
        this.id = source.readInt();
        this.title = source.readString();
        this.body = source.readString();
        this.actionName = source.readString();
        this.action = ParcelHelper.readParcelable(source, Action.class);
    }
}
