/*
 * Maps the action names a script sends to native bridge objects. A static table, filled once when
 * the class loads, ties each name to a factory; getAction looks the name up and asks that factory
 * for a bridge. Subclasses do their work in performAction, which returns a result or throws
 * JavaScriptBridgeException to fail the call. Two entries take their object from the application
 * rather than from a constructor.
 */
package cynelia.com.occasio.javascript;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.action_bridges.APIRequestAction;
import cynelia.com.occasio.javascript.action_bridges.Alert;
import cynelia.com.occasio.javascript.action_bridges.AnalyticsEventBridge;
import cynelia.com.occasio.javascript.action_bridges.CaptureImage;
import cynelia.com.occasio.javascript.action_bridges.Clipboard;
import cynelia.com.occasio.javascript.action_bridges.ConfigurationAction;
import cynelia.com.occasio.javascript.action_bridges.ConsoleLog;
import cynelia.com.occasio.javascript.action_bridges.ConvertTimeZone;
import cynelia.com.occasio.javascript.action_bridges.Environment;
import cynelia.com.occasio.javascript.action_bridges.FacebookGraphQuery;
import cynelia.com.occasio.javascript.action_bridges.FacebookLogin;
import cynelia.com.occasio.javascript.action_bridges.Focus;
import cynelia.com.occasio.javascript.action_bridges.HTTPRequestAction;
import cynelia.com.occasio.javascript.action_bridges.Localized;
import cynelia.com.occasio.javascript.action_bridges.LocationAction;
import cynelia.com.occasio.javascript.action_bridges.MemberLookup;
import cynelia.com.occasio.javascript.action_bridges.ModalPopBridge;
import cynelia.com.occasio.javascript.action_bridges.NotificationBridgeAction;
import cynelia.com.occasio.javascript.action_bridges.ObjectVariableSet;
import cynelia.com.occasio.javascript.action_bridges.Permission;
import cynelia.com.occasio.javascript.action_bridges.PrimitiveAction;
import cynelia.com.occasio.javascript.action_bridges.RecordQuery;
import cynelia.com.occasio.javascript.action_bridges.RecordSync;
import cynelia.com.occasio.javascript.action_bridges.ReviewRequest;
import cynelia.com.occasio.javascript.action_bridges.RunAction;
import cynelia.com.occasio.javascript.action_bridges.ScopeVariableAction;
import cynelia.com.occasio.javascript.action_bridges.Scroll;
import cynelia.com.occasio.javascript.action_bridges.SetText;
import cynelia.com.occasio.javascript.action_bridges.TimerAction;
import cynelia.com.occasio.javascript.action_bridges.UUID;
import cynelia.com.occasio.javascript.action_bridges.UpdateData;
import cynelia.com.occasio.javascript.action_bridges.UserDataCollectionAction;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every native action a script reaches through _internal_action(name, payload). getAction
 * looks the name up in the table of each bridge's TYPE and builds a new bridge for the call.
 */
public abstract class JavaScriptBridge {

    /**
     * Thrown by a bridge to fail the script call: _internal_action rethrows it to the script once
     * the batched update has finished.
     */
    public static class JavaScriptBridgeException extends Exception {
        /**
         * Carries no message.
         */
        public JavaScriptBridgeException() {
            super();
        }
    }

    /**
     * Called once per lookup, so constructor entries give every script call a new bridge.
     */
    private interface Factory {
        JavaScriptBridge create();
    }

    /**
     * Names the app's own AR bridges are reached under. The application supplies them, and may
     * supply none.
     */
    public static final String ZAPPAR_TYPE = "zappar";
    /**
     * Its factory asks the application for getFigmentInstance.
     */
    public static final String FIGMENT_TYPE = "figment";

    /**
     * Written only by the static block and read afterwards; class initialisation finishes before
     * any other thread can read it. Lookups are exact and case-sensitive.
     */
    private static final Map<String, Factory> sActions = new HashMap<>();

    static {
        // Order does not matter unless two bridges share a TYPE, in which case the later put
        // replaces the earlier one.
        sActions.put(APIRequestAction.TYPE, APIRequestAction::new);
        sActions.put(Alert.TYPE, Alert::new);
        sActions.put(AnalyticsEventBridge.TYPE, AnalyticsEventBridge::new);
        sActions.put(CaptureImage.TYPE, CaptureImage::new);
        sActions.put(Clipboard.TYPE, Clipboard::new);
        sActions.put(ConfigurationAction.TYPE, ConfigurationAction::new);
        sActions.put(ConsoleLog.TYPE, ConsoleLog::new);
        sActions.put(ConvertTimeZone.TYPE, ConvertTimeZone::new);
        sActions.put(Environment.TYPE, Environment::new);
        sActions.put(FacebookGraphQuery.TYPE, FacebookGraphQuery::new);
        sActions.put(FacebookLogin.TYPE, FacebookLogin::new);
        sActions.put(Focus.TYPE, Focus::new);
        sActions.put(HTTPRequestAction.TYPE, HTTPRequestAction::new);
        sActions.put(Localized.TYPE, Localized::new);
        sActions.put(LocationAction.TYPE, LocationAction::new);
        sActions.put(MemberLookup.TYPE, MemberLookup::new);
        sActions.put(ModalPopBridge.TYPE, ModalPopBridge::new);
        sActions.put(NotificationBridgeAction.TYPE, NotificationBridgeAction::new);
        sActions.put(ObjectVariableSet.TYPE, ObjectVariableSet::new);
        sActions.put(Permission.TYPE, Permission::new);
        sActions.put(PrimitiveAction.TYPE, PrimitiveAction::new);
        sActions.put(RecordQuery.TYPE, RecordQuery::new);
        sActions.put(RecordSync.TYPE, RecordSync::new);
        sActions.put(ReviewRequest.TYPE, ReviewRequest::new);
        sActions.put(RunAction.TYPE, RunAction::new);
        sActions.put(ScopeVariableAction.TYPE, ScopeVariableAction::new);
        sActions.put(Scroll.TYPE, Scroll::new);
        sActions.put(SetText.TYPE, SetText::new);
        sActions.put(TimerAction.TYPE, TimerAction::new);
        sActions.put(UUID.TYPE, UUID::new);
        sActions.put(UpdateData.TYPE, UpdateData::new);
        sActions.put(UserDataCollectionAction.TYPE, UserDataCollectionAction::new);
        // BaseOccasioApplication.getContext() runs at lookup time, not at class load, so the table
        // can be built before the application exists. These entries return whatever the
        // application hands back on each call, which may be the same object every time; if that is
        // null, getAction returns null, just as for an unknown name.
        sActions.put(ZAPPAR_TYPE, () -> BaseOccasioApplication.getContext().getZapparInstance());
        sActions.put(FIGMENT_TYPE, () -> BaseOccasioApplication.getContext().getFigmentInstance());
    }

    /**
     * Null when no bridge has this TYPE.
     */
    public static JavaScriptBridge getAction(String type) {
        // A null name skips the table and gives null: getAction("unknown") finds no factory and
        // returns null, while getAction(Alert.TYPE) returns a new Alert.
        final Factory factory = (type != null) ? sActions.get(type) : null;
        return (factory != null) ? factory.create() : null;
    }

    /**
     * Does the bridge's work with the script's payload (null JavaScript value when none was given).
     * A null result reaches the script as null.
     */
    public abstract JavaScriptValue performAction(JavaScriptValue object)
            throws JavaScriptBridgeException;
}
