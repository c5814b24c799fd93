/*
 * Notification actions. A factory maps the action type string from a payload to one of three
 * Parcelable subclasses, and each one runs against the main activity when the notification is
 * acted on. Script runs JavaScript with its parameters exposed as variables. Message opens a
 * message screen carrying the whole notification. URL opens a link through the shared URL action.
 * Script and URL catch any failure, log it, and send an action receipt in a finally block; Message
 * sends none. Each subclass writes its fields to a Parcel in the same order its CREATOR reads them
 * back.
 */
package cynelia.com.occasio.notification;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.actions.url.OpenUrlAction;
import cynelia.com.occasio.api.retrofit.requests.APINotification;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.Creator.InvalidPrimitive;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.TypedProperty;
import cynelia.com.occasio.io.types.data.individual.Url;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.localization.Localisation;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.notification.NotificationMessageActivity;
import cynelia.com.occasio.variables_scope.VariableScope;

import common.parcel.util.ParcelHelper;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class Action implements Parcelable {
    /**
     * Returns null for any type other than "url", "message" or "script", so callers must handle a
     * null action; switching on a null type string throws NullPointerException.
     */
    static public Action create(final String type, final JSONObject parameters) throws JSONException {
        Action action = null;

        switch (type) {
            case "url":
                // Only Message accepts a null parameters object; URL and Script call methods on it
                // directly.
                action = new URL(parameters);
                break;

            case "message":
                action = new Message(parameters);
                break;

            case "script":
                action = new Script(parameters);
                break;
        }

        return action;
    }

    abstract public void execute(MainActivity mainActivity, Notification notification);


    public static class Script extends Action {
        public static Creator<Script> CREATOR = new Creator<Script>() {
            @Override
            public Script createFromParcel(Parcel source) {
                // Reads the script string first and the parameters second, matching writeToParcel.
                return new Script(source.readString(), ParcelHelper.readParcelable(source, Script.Parameters.class));
            }

            @Override
            public Script[] newArray(int size) {
                return new Script[size];
            }
        };

        private final Parameters parameters;
        private final String script;

        @Override
        public void execute(MainActivity mainActivity, Notification notification) {
           try {
               // A fresh VariableScope is built from the parameters on every run, so each
               // parameter appears to the script as a named variable.
               JavaScriptEnvironment.getInstance().run(script, new EventContext(mainActivity, parameters.toVariableScope()));
           } catch (Exception e) {
               // This local class fills the breadcrumb map in its constructor, capturing the
               // notification id and the caught exception, which is effectively final.
               class ScriptErrorMap extends HashMap<String, Object> {
                   ScriptErrorMap() {
                       put("Notification Id", notification.id);
                       put("Exception", e);
                   }
               }

               Logger.leaveBreadcrumb("Notification Script Action", new ScriptErrorMap());
               Logger.logError("Notification Script Action JS Error");
           } finally {
               // The receipt goes out whether the script succeeded or threw.
               APINotification.sendNotificationActionReceipt(notification.id);
           }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(script);
            ParcelHelper.writeParcelable(dest, flags, parameters);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Script(final JSONObject json) throws JSONException {
            // Both keys are required: getString and getJSONObject throw JSONException when they
            // are absent.
            script = json.getString("script");
            parameters = new Parameters(json.getJSONObject("parameters"));
        }

        private Script(final String script, final Parameters parameters) {
            this.script = script;
            this.parameters = parameters;
        }

        private static class Parameters implements Parcelable {
            public static final Creator<Parameters> CREATOR = new Creator<Parameters>() {
                @Override
                public Parameters createFromParcel(Parcel source) {
                    return new Parameters(ParcelHelper.readMap(source, PrimitiveWrapper.class));
                }

                @Override
                public Parameters[] newArray(int size) {
                    return new Parameters[size];
                }
            };

            private final java.util.Map<String, PrimitiveWrapper> values;

            public Parameters(final JSONObject json) throws JSONException {
                values = new HashMap<>();

                final Iterator<String> keys = json.keys();

                while(keys.hasNext()) {
                    try {
                        final String key = keys.next();
                        final Object value = json.get(key);

                        // Each raw JSON value is wrapped through PrimitiveWrapper.fromObject. A
                        // value it rejects becomes a JSONException, so a single bad parameter
                        // makes the whole Script fail to construct.
                        values.put(key, PrimitiveWrapper.fromObject(value));
                    } catch (InvalidPrimitive invalidPrimitive) {
                        throw new JSONException("Invalid Primitive Exception");
                    }
                }
            }

            public Parameters(java.util.Map<String, PrimitiveWrapper> values) {
                this.values = values;
            }

            private VariableScope toVariableScope() {
                final VariableScope variableScope = new VariableScope();

                for(final java.util.Map.Entry<String, PrimitiveWrapper> entry : values.entrySet()) {
                    // Each wrapper is converted to its typed data and stored under the original
                    // key, so a payload parameter "score" becomes the script variable "score".
                    variableScope.setVariableValueForName(entry.getKey(), entry.getValue().toTypeData());
                }

                return variableScope;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public void writeToParcel(Parcel dest, int flags) {
                // This pairs with ParcelHelper.readMap in CREATOR, which rebuilds the same
                // key-to-wrapper map.
                ParcelHelper.writeMap(dest, values);
            }
        }
    }

    public static class Message extends Action {
        public static Creator<Message> CREATOR = new Creator<Message>() {
            @Override
            public Message createFromParcel(Parcel source) {
                return new Message(source.readString());
            }

            @Override
            public Message[] newArray(int size) {
                return new Message[size];
            }
        };
        private final String text;

        @Override
        public void execute(MainActivity mainActivity, Notification type) {
            // The extra carries the whole Notification, not this action's text; this relies on
            // Notification being Parcelable.
            final Intent intent = new Intent(mainActivity, NotificationMessageActivity.class)
                    .putExtra(NotificationMessageActivity.EXTRA_MESSAGE_TYPE, type);

            mainActivity.startActivity(intent);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Message(final JSONObject parameters) throws JSONException {
            // A null parameters object yields a null text; otherwise the text is the localised
            // "content" string.
            this(
                    (parameters != null)
                            ? Localisation.getLocalisedString(parameters, "content")
                            : null
            );
        }

        public Message() {
            // The cast selects the private String constructor, because a bare null would be
            // ambiguous between it and the JSONObject constructor.
            this((String) null);
        }

        private Message(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
        }
    }

    public static class URL extends Action {
        public static Creator<URL> CREATOR = new Creator<URL>() {
            @Override
            public URL createFromParcel(Parcel source) {
                return new URL(source.readString());
            }

            @Override
            public URL[] newArray(int size) {
                return new URL[size];
            }
        };
        private final String url;

        @Override
        public void execute(MainActivity mainActivity, Notification notification) {
            try {
                // The raw string is wrapped as a typed "url" property in an empty scope, so
                // OpenUrlAction receives it in the same form as any configured property.
                final Property<Url> property = new Property<>(new TypedProperty<>(new Url(url), "url"), new VariableScope());
                OpenUrlAction.INSTANCE.perform(mainActivity, property, null, null);
            } catch (Exception e) {
                class UrlErrorMap extends HashMap<String, Object> {
                    UrlErrorMap() {
                        put("Notification Id", notification.id);
                        put("Exception", e);
                    }
                }
                Logger.leaveBreadcrumb("Notification Url Action", new UrlErrorMap());
                Logger.logError("Notification Url Action JS Error");
            } finally {
                // As with Script, the receipt is sent on both success and failure.
                APINotification.sendNotificationActionReceipt(notification.id);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public URL(final JSONObject parameters) throws JSONException {
            // "url" is required; a missing key throws JSONException out of Action.create.
            url = parameters.getString("url");
        }

        private URL(final String url) {
            this.url = url;
        }

        @Override
        public void writeToParcel(Parcel outParcel, int flags) {
            outParcel.writeString(url);
        }
    }
}
