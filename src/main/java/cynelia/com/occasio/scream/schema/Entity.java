/*
 * Builds an entity from its JSON schema entry: attributes, relations and computed-property
 * definitions, each kept in a map in the order the JSON yields its keys. Getters hand out
 * read-only views of these maps. Relations receive the database so they can resolve what they
 * point at. The update manager is created here and only returned; firing it is left to callers.
 */
package cynelia.com.occasio.scream.schema;

import android.util.Log;

import cynelia.com.occasio.scream.nodes.JsonNodes;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * An entity (table) definition: its attributes, relations and computed properties. Its update
 * manager fires when records of the entity are added, changed or removed.
 */
public class Entity implements UpdatingType {
    private static final String TAG = "Entity";

    private final String mName;
    /**
     * LinkedHashMap keeps the order in which keys came from JSONObject.keys().
     */
    private final Map<String, Attribute> mAttributes = new LinkedHashMap<>();
    private final Map<String, Relation> mRelations = new LinkedHashMap<>();
    private final Map<String, Node.Definition> mComputedProperties = new LinkedHashMap<>();
    /**
     * One manager per entity, shared by every reader that registers this entity.
     */
    private final UpdateManager mUpdateManager = new UpdateManager();

    /**
     * Reads "attributes" ({name: {type}}), "relations" ({name: {entity, many}}) and
     * "computed_properties" ({name: node}); each of them may be absent. A computed property whose
     * node cannot be parsed is logged and left out.
     */
    public Entity(String name, JSONObject json, Database database) {
        this.mName = name;
        JSONObject attributes = json.optJSONObject("attributes");
        if (attributes != null) {
            Iterator<String> keys = attributes.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A value that is not a JSON object reaches Attribute as null, whereas relations
                // below skip such entries.
                mAttributes.put(key, new Attribute(key, attributes.optJSONObject(key)));
            }
        }
        JSONObject relations = json.optJSONObject("relations");
        if (relations != null) {
            Iterator<String> keys = relations.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject relation = relations.optJSONObject(key);
                // The database is passed on so the relation can look up the entity it names.
                if (relation != null) mRelations.put(key, new Relation(key, relation, database));
            }
        }
        JSONObject computed = json.optJSONObject("computed_properties");
        if (computed != null) {
            Iterator<String> keys = computed.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // getJSONObject throws for a non-object value. That error and any parse error
                    // are caught per key, so one bad property does not stop the others from
                    // loading.
                    mComputedProperties.put(key, JsonNodes.parseDefinition(computed.getJSONObject(key)));
                } catch (Exception e) {
                    Log.e(TAG, mName + "." + key + ": computed property not loaded", e);
                }
            }
        }
    }

    public String getName() {
        return mName;
    }

    public Map<String, Attribute> getAttributes() {
        // A live read-only view: callers see the map's contents but cannot change them.
        return Collections.unmodifiableMap(mAttributes);
    }

    public Attribute getAttribute(String name) {
        return mAttributes.get(name);
    }

    public Map<String, Relation> getRelations() {
        return Collections.unmodifiableMap(mRelations);
    }

    public Relation getRelation(String name) {
        return mRelations.get(name);
    }

    public Map<String, Node.Definition> getComputedPropertyDefinitions() {
        return Collections.unmodifiableMap(mComputedProperties);
    }

    @Override
    public UpdateManager getUpdateManager() {
        return mUpdateManager;
    }

    @Override
    public String toString() {
        return mName;
    }
}
