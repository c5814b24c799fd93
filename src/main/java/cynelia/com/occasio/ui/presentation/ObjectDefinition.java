/*
 * Parses one object entry of a presentation JSON into fixed fields: its kind (a view class name or
 * the marker "template"), a required id, variables, actions, forwarded events, action bindings,
 * tag, name, replication and visibility. All parsing happens in the constructor, and any
 * JSONException raised there is rethrown as PresentationError.InvalidJSON. Subclasses supply init,
 * which builds the object's properties from these fields for a parent variable scope and view
 * context.
 */
package cynelia.com.occasio.ui.presentation;

import cynelia.com.occasio.actions.ActionConstructor;
import cynelia.com.occasio.actions.ActionParser;
import cynelia.com.occasio.actions.label.IndexedLabel;
import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableDefinition;
import cynelia.com.occasio.utils.JsonMapUtils;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ObjectDefinition<P extends IObjectProperties<?>> implements ObjectConstructor.IReplicatable<P> {

    private static final String TAG = ObjectDefinition.class.getSimpleName();

    private final String mViewTypeName;
    private final String mTag;
    private final String mName;
    private final int mId;
    private final JSONArray mVariableProperties;
    private final Map<String, List<ActionConstructor>> mActions;
    private final Map<String, Map<String, String>> mActionBindings;
    private final Map<String, IndexedLabel> forwardEvents;
    private final ReplicatableDefinition mReplication;
    private final JSONObject mVisible;

    public ObjectDefinition(
            JSONObject objectJSON
    ) throws PresentationError.InvalidJSON {

        try {
            // If there's a class, it's a View type
            if ( objectJSON.has("class") ) {
                mViewTypeName = objectJSON.getString("class");

            // If there's no class but there is a template, it's a template instance
            } else if ( objectJSON.has("template") ) {
                // Set ViewTypeName to "template" to indicate that this is a template instance
                mViewTypeName = "template";

            } else {
                throw new PresentationError.InvalidJSON("View class missing, corrupt or view type could not be found");
            }

            // A missing or non-numeric id falls back to -1 and is rejected, so an explicit id of
            // -1 is rejected too.
            mId = objectJSON.optInt("id", -1);
            if (mId == -1) {
                throw new PresentationError.InvalidJSON("View ID missing or corrupt");
            }

            // Null when absent or not an array, and returned as is by getVariableProperties.
            mVariableProperties = objectJSON.optJSONArray("variables");
            mActions = ActionParser.parseActions(objectJSON.optJSONArray("actions"));

            if (objectJSON.has("forward_events")) {
                // Each entry needs a string "event" and an int "id"; a missing one throws
                // JSONException, which is caught below. A repeated event name keeps the last
                // entry.
                final JSONArray entries = objectJSON.getJSONArray("forward_events");

                this.forwardEvents = new HashMap<>();

                for (int i = 0; i < entries.length(); i++) {
                    final JSONObject entry = entries.getJSONObject(i);

                    this.forwardEvents.put(entry.getString("event"), new IndexedLabel(entry.getInt("id"), entry.getString("event")));
                }


            } else {
                // Null rather than empty when the key is absent, so getForwardEvents callers see
                // null.
                this.forwardEvents = null;
            }

            mActionBindings = this.loadActionBindings(objectJSON);

            mTag = objectJSON.optString("tag", null);

            mName = objectJSON.optString("name", null);

            if ( objectJSON.has("replicable") ) {
                mReplication = new ReplicatableDefinition(objectJSON.getJSONObject("replicable"));

            } else {
                mReplication = null;
            }

            if (objectJSON.has("visible")) {
                // A "visible" value that is not a JSON object throws here and ends up as
                // InvalidJSON.
                this.mVisible = objectJSON.getJSONObject("visible");
            } else {
                this.mVisible = null;
            }
        } catch (JSONException e) {
            // Every JSONException gets the same message as a missing class, so the message does
            // not say which key failed.
            throw new PresentationError.InvalidJSON("View class missing, corrupt or view type could not be found");
        }

    }

    /**
     * Builds one string map per key of "bindings"; for example, {"tap": {...}} yields a result
     * with key "tap". It never returns null, because absent bindings give an empty map. A key
     * whose value is not an object throws JSONException to the constructor.
     */
    private Map<String, Map<String, String>> loadActionBindings(JSONObject definition) throws JSONException {
        final Map<String, Map<String, String>> results = new HashMap<>();
        final JSONObject source = definition.optJSONObject("bindings");

        if (source != null) {
            final Iterator<String> actionTypes =  source.keys();

            while (actionTypes.hasNext()) {
                final String actionType = actionTypes.next();

                results.put(actionType, JsonMapUtils.toStringMap(source.getJSONObject(actionType)));
            }
        }

        return results;
    }

    public Map<String, Map<String, String>> actionBindings() {
        // Returns the stored map itself, so changes made by callers are seen by every other user
        // of this definition.
        return this.mActionBindings;
    }

    public Map<String, List<ActionConstructor>> actions() {
        return mActions;
    }

    public String getClassName() {
        return mViewTypeName;
    }

    public Map<String, IndexedLabel> getForwardEvents() {
        return this.forwardEvents;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    @Override
    public abstract P init(
            VariableScope parent,
            ViewContext viewContext
    );

    @Override
    public ReplicatableDefinition getReplication() {
        return mReplication;
    }

    public String getTag() {
        return mTag;
    }

    public JSONArray getVariableProperties() {
        return mVariableProperties;
    }

    public JSONObject getVisible() {
        return this.mVisible;
    }

}
