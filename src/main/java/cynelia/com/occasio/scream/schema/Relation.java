package cynelia.com.occasio.scream.schema;

import org.json.JSONObject;

/**
 * A named link from the records of one entity to the records of another. The target entity is
 * looked up by name when asked for, so relations may point at entities declared later.
 */
public class Relation {
    private final String mName;
    private final String mEntityName;
    private final boolean mMany;
    private final Database mDatabase;

    /**
     * Reads "entity" (the target entity's name) and "many" (false when absent).
     */
    public Relation(String name, JSONObject json, Database database) {
        this.mName = name;
        this.mEntityName = json.optString("entity", null);
        this.mMany = json.optBoolean("many", false);
        this.mDatabase = database;
    }

    public String getName() {
        return mName;
    }

    public String getEntityName() {
        return mEntityName;
    }

    /**
     * Null when the target entity is not in the schema.
     */
    public Entity getEntity() {
        return mEntityName == null ? null : mDatabase.getEntity(mEntityName);
    }

    public boolean isMany() {
        return mMany;
    }
}
