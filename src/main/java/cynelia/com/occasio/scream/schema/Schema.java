/*
 * Builds an in-memory store from the app definition in a fixed order: entities, then each entity's
 * Global records, then the links between those records, then the named collections made by the
 * definition for their type. Records sit in one insertion-ordered map per entity, keyed by
 * RecordIdentifier, and lookups hand out read-only views of those maps. After construction,
 * loadUserData adds the saved User records and user-collection contents, using the same attribute
 * and reference readers. saveUserData and saveUserDataImmediately build the JSON text on the
 * calling thread and hand the write to one background thread, so writes run in the order they were
 * queued.
 */
package cynelia.com.occasio.scream.schema;

import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.scream.schema.collections.UserRecordCollection;
import cynelia.com.occasio.update_notifications.NullUpdatables;
import cynelia.com.occasio.utils.AppStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's in-memory database: entities with their records (Global ones from the app definition,
 * User ones made by scripts) and named collections. User records and the contents of user
 * collections are kept in a file in the app's files folder and read again at the next start.
 */
public class Schema implements Database {
    private static final String TAG = "Schema";
    private static final String USER_DATA_FILE = "user_data.json";

    /**
     * Collection kinds by their "type" in the app definition; a collection without a type is a
     * user collection.
     */
    private static final Map<String, Collection.Definition> COLLECTION_DEFINITIONS = new HashMap<>();

    static {
        // Only the user-record kind is registered, so the constructor logs and skips a collection
        // whose "type" names any other kind.
        COLLECTION_DEFINITIONS.put(UserRecordCollection.TYPE, UserRecordCollection.DEFINITION);
    }

    /**
     * Entities are kept in the order the definition's keys were iterated, and userDataJson writes
     * them in that order.
     */
    private final Map<String, Entity> mEntities = new LinkedHashMap<>();
    /**
     * The constructor gives every declared entity an entry, so a null from get means an unknown
     * entity name. The inner maps keep insertion order, and putting an identifier that is already
     * present replaces the record but keeps its place.
     */
    private final Map<String, Map<RecordIdentifier, Record>> mRecords = new HashMap<>();
    private final Map<String, Collection> mCollections = new LinkedHashMap<>();
    /**
     * The last numeric User id handed out for each entity. It is not saved, so after a restart
     * only the loaded records raise the next id.
     */
    private final Map<String, Integer> mLastUserIdentifiers = new HashMap<>();
    /**
     * A single thread runs queued writes one at a time, in the order they were submitted.
     */
    private final ExecutorService mSaveExecutor = Executors.newSingleThreadExecutor();

    /**
     * @param entities    {name: {attributes, relations, computed_properties, records}}
     * @param collections [{name, type, ...}], each built by the definition of its type
     */
    public Schema(JSONObject entities, JSONArray collections) throws JSONException {
        Iterator<String> names = entities.keys();
        while (names.hasNext()) {
            String name = names.next();
            mEntities.put(name, new Entity(name, entities.getJSONObject(name), this));
            // Entities without records still get an empty map, so setRecord and loadUserData can
            // add records to them.
            mRecords.put(name, new LinkedHashMap<RecordIdentifier, Record>());
        }
        // Records are linked only once all of them exist, since relations may point forwards.
        List<Object[]> links = new ArrayList<>();
        for (Entity entity : mEntities.values()) {
            // An entity whose "records" is absent or is not an array has no Global records.
            JSONArray records = entities.getJSONObject(entity.getName()).optJSONArray("records");
            if (records == null) continue;
            for (int i = 0; i < records.length(); i++) {
                JSONObject json = records.getJSONObject(i);
                RecordIdentifier identifier = new RecordIdentifier(RecordIdentifier.IDType.fromJson(json), RecordIdentifier.Source.Global);
                Record record = new Record(entity, identifier, readAttributes(entity, json));
                // A later record with the same identifier replaces the earlier one in the map, but
                // both stay in links.
                mRecords.get(entity.getName()).put(identifier, record);
                // Each record is paired with its JSON so the second pass can read its relations.
                links.add(new Object[]{record, json});
            }
        }
        // Every Global record exists by now, so readReference can resolve references to entities
        // declared later or to records further on in an array.
        for (Object[] link : links) {
            readRelations((Record) link[0], (JSONObject) link[1]);
        }
        for (int i = 0; i < collections.length(); i++) {
            JSONObject json = collections.getJSONObject(i);
            String name = json.getString("name");
            // A collection with no "type" gets the user-record kind.
            Collection.Definition definition = COLLECTION_DEFINITIONS.get(json.optString("type", UserRecordCollection.TYPE));
            if (definition == null) {
                Log.e(TAG, "collection " + name + ": unknown type " + json.optString("type"));
                continue;
            }
            // A collection whose name repeats an earlier one replaces it.
            mCollections.put(name, definition.construct(name, this, json));
        }
    }

    //region lookups

    @Override
    public Entity getEntity(String name) {
        return name == null ? null : mEntities.get(name);
    }

    public Set<String> getEntityNames() {
        return Collections.unmodifiableSet(mEntities.keySet());
    }

    @Override
    public Record getRecord(String entityName, RecordIdentifier identifier) {
        Map<RecordIdentifier, Record> records = mRecords.get(entityName);
        // Returns null for an unknown entity or a null identifier.
        return records == null || identifier == null ? null : records.get(identifier);
    }

    /**
     * The entity's records in the order they were added; empty for an unknown entity.
     */
    @Override
    public Map<RecordIdentifier, Record> getRecords(String entityName) {
        Map<RecordIdentifier, Record> records = mRecords.get(entityName);
        // The view is read-only but live, so later setRecord and removeRecord calls show through
        // it.
        return records == null ? Collections.<RecordIdentifier, Record>emptyMap() : Collections.unmodifiableMap(records);
    }

    /**
     * Replaces any record that has the same identifier and keeps its position. An unknown entity
     * name is logged and the record is dropped.
     */
    public void setRecord(String entityName, Record record) {
        Map<RecordIdentifier, Record> records = mRecords.get(entityName);
        if (records == null) {
            Log.e(TAG, "setRecord: unknown entity " + entityName);
            return;
        }
        records.put(record.getIdentifier(), record);
    }

    /**
     * Removes the record, takes it out of every user collection and drops the script's copy.
     * Returns false when there was no such record.
     */
    public boolean removeRecord(String entityName, RecordIdentifier identifier) {
        Map<RecordIdentifier, Record> records = mRecords.get(entityName);
        Record removed = records == null ? null : records.remove(identifier);
        // For an unknown entity or identifier, nothing else is touched.
        if (removed == null) return false;
        // The removed record is taken out of user collections only.
        for (Collection collection : mCollections.values()) {
            if (collection instanceof UserRecordCollection) {
                ((UserRecordCollection) collection).remove(removed);
            }
        }
        // The record is already gone from the map before the script is told. A RuntimeException on
        // the script side is logged, and the method still returns true.
        try {
            JavaScriptEnvironment.getInstance().notifyRecordDelete(entityName, identifier);
        } catch (RuntimeException e) {
            Log.w(TAG, "record delete not passed to the script", e);
        }
        return true;
    }

    /**
     * A numeric User identifier above every one used so far for the entity.
     */
    public RecordIdentifier newUserIdentifier(Entity entity) {
        // Starts from the last id handed out for the entity, or from 0 if none was handed out.
        int last = mLastUserIdentifiers.containsKey(entity.getName()) ? mLastUserIdentifiers.get(entity.getName()) : 0;
        // The scan also sees records loaded from user data, which the counter does not know about
        // after a restart. With User ids 3 and 7 present and 5 last handed out, last becomes 7, so
        // 8 is returned and stored. If record 8 is then removed, the next call still starts at 8
        // and gives 9.
        for (RecordIdentifier identifier : getRecords(entity.getName()).keySet()) {
            // Global records and non-numeric User ids do not count.
            if (identifier.isUserCreation() && identifier.getIdentifier() instanceof RecordIdentifier.IDType.Numeric) {
                last = Math.max(last, ((RecordIdentifier.IDType.Numeric) identifier.getIdentifier()).getId());
            }
        }
        mLastUserIdentifiers.put(entity.getName(), last + 1);
        return new RecordIdentifier(new RecordIdentifier.IDType.Numeric(last + 1), RecordIdentifier.Source.User);
    }

    /**
     * Raw, so that staticValues(...).getValues() reads as a plain list to its callers.
     */
    public Collection getCollection(String name) {
        // Null for an unknown name.
        return mCollections.get(name);
    }

    //endregion

    //region reading records

    /**
     * Attribute values are primitives (or JSON, passed on as text) made into the attribute's type.
     * A value its type rejects is logged and left unset.
     */
    private static Map<String, Type.Data> readAttributes(Entity entity, JSONObject json) {
        Map<String, Type.Data> result = new HashMap<>();
        for (Map.Entry<String, Attribute> entry : entity.getAttributes().entrySet()) {
            // Only declared attributes are read, so other keys such as "_id" or "_relations" are
            // ignored.
            Object value = json.opt(entry.getKey());
            // An absent key and a JSON null both leave the attribute unset.
            if (value == null || value == JSONObject.NULL) continue;
            Creator.Data creator = entry.getValue().getDataType();
            if (creator == null) continue;
            try {
                Object primitive = PrimitiveWrapper.isPrimitive(value) ? value : value.toString();
                // A failure is caught for each attribute, so one bad value does not stop the
                // others from being read.
                result.put(entry.getKey(), (Type.Data) creator.withPrimitive(PrimitiveWrapper.fromObject(primitive)));
            } catch (Exception e) {
                Log.e(TAG, entity.getName() + "." + entry.getKey() + ": value not read: " + value, e);
            }
        }
        return result;
    }

    /**
     * A reference is a Global id (number or UUID text) or {id, source}; a to-many relation holds an
     * array of them. References to records that do not exist are dropped.
     */
    private void readRelations(Record record, JSONObject json) {
        // Only declared relations are read. A relation whose key is absent is left untouched.
        for (Relation relation : record.getEntity().getRelations().values()) {
            Object value = json.opt(relation.getName());
            if (value == null || value == JSONObject.NULL) continue;
            // A to-one relation is also stored as a list, holding at most one record.
            List<Record> related = new ArrayList<>();
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    Record target = readReference(relation.getEntityName(), array.opt(i));
                    if (target != null) related.add(target);
                }
            } else {
                Record target = readReference(relation.getEntityName(), value);
                if (target != null) related.add(target);
            }
            // Set even when no reference resolved, which gives the relation an empty list.
            record.setRelation(relation.getName(), related, false);
        }
    }

    private Record readReference(String entityName, Object reference) {
        try {
            RecordIdentifier identifier;
            if (reference instanceof JSONObject) {
                JSONObject json = (JSONObject) reference;
                // The source is "global" when the object has none. A source that fromString turns
                // into null drops the reference.
                RecordIdentifier.Source source = RecordIdentifier.Source.fromString(json.optString("source", "global"));
                if (source == null) return null;
                identifier = new RecordIdentifier(RecordIdentifier.IDType.fromJsonWithKey(json, "id"), source);
            } else if (reference != null && reference != JSONObject.NULL) {
                // A bare number or string is turned into text and parsed as a Global id.
                identifier = new RecordIdentifier(RecordIdentifier.IDType.fromString(reference.toString()), RecordIdentifier.Source.Global);
            } else {
                return null;
            }
            // Resolves only against records that exist at this moment.
            return getRecord(entityName, identifier);
        } catch (Exception e) {
            // Thrown unchecked from the identifier parsers: JSONException, IllegalArgumentException.
            Log.e(TAG, "bad record reference " + reference, e);
            return null;
        }
    }

    public static JSONObject writeReference(Record record) throws JSONException {
        JSONObject json = new JSONObject();
        // Writes the same {id, source} shape that readReference's object branch accepts.
        json.put("id", record.getIdentifier().getIdentifier().getUnwrapped());
        json.put("source", record.getIdentifier().getSourceAsString());
        return json;
    }

    //endregion

    //region user data

    private static File getUserDataFile() {
        // Needs the application context to be available.
        return new File(BaseOccasioApplication.getContext().getFilesDir(), USER_DATA_FILE);
    }

    /**
     * Adds the saved User records (and links them) and fills the user collections with their saved
     * contents. A missing file means no user data yet; an unreadable one is logged and ignored.
     */
    public void loadUserData() {
        File file = getUserDataFile();
        if (!file.exists()) return;
        try {
            // The whole file is parsed at once. A failure anywhere in this block goes to the catch
            // at the end, and records already added before the failure stay in place.
            JSONObject json = new JSONObject(AppStorage.readFile(file));
            JSONObject entities = json.optJSONObject("entities");
            List<Object[]> links = new ArrayList<>();
            if (entities != null) {
                Iterator<String> names = entities.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    Entity entity = getEntity(name);
                    // Saved records of entities no longer in the schema are skipped.
                    if (entity == null) continue;
                    JSONArray records = entities.getJSONArray(name);
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject recordJson = records.getJSONObject(i);
                        // Every saved record gets the User source, whatever its JSON holds.
                        RecordIdentifier identifier = new RecordIdentifier(RecordIdentifier.IDType.fromJson(recordJson), RecordIdentifier.Source.User);
                        Record record = new Record(entity, identifier, readAttributes(entity, recordJson));
                        // Replaces any record already present with the same identifier.
                        setRecord(name, record);
                        // A record saved without "_relations" stores null here, and the link pass
                        // skips it.
                        links.add(new Object[]{record, recordJson.optJSONObject("_relations")});
                    }
                }
            }
            // Linking waits until all saved records are added, so references between User records
            // resolve whichever order they were saved in.
            for (Object[] link : links) {
                if (link[1] != null) readRelations((Record) link[0], (JSONObject) link[1]);
            }
            JSONObject collections = json.optJSONObject("collections");
            if (collections != null) {
                Iterator<String> names = collections.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    Collection collection = getCollection(name);
                    // Names that are gone, or that no longer belong to a user collection, are
                    // skipped.
                    if (!(collection instanceof UserRecordCollection)) continue;
                    UserRecordCollection userCollection = (UserRecordCollection) collection;
                    JSONArray references = collections.getJSONArray(name);
                    List<Record> records = new ArrayList<>();
                    for (int i = 0; i < references.length(); i++) {
                        // References are resolved against the collection's entity, and any that do
                        // not resolve are left out.
                        Record record = readReference(userCollection.getEntity().getName(), references.opt(i));
                        if (record != null) records.add(record);
                    }
                    userCollection.setAllQuietly(records);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "user data not loaded", e);
        }
    }

    /**
     * Takes a copy of the user data now and writes it on a background thread.
     */
    public void saveUserData() {
        // The text is built on the calling thread, so it captures the data at call time and the
        // worker never reads the live maps.
        final String data;
        try {
            data = userDataJson().toString();
        } catch (JSONException e) {
            Log.e(TAG, "user data not saved", e);
            return;
        }
        mSaveExecutor.execute(() -> writeUserData(data));
    }

    /**
     * Makes the same snapshot as saveUserData but blocks until the file is written.
     */
    public void saveUserDataImmediately() {
        final String data;
        try {
            data = userDataJson().toString();
        } catch (JSONException e) {
            Log.e(TAG, "user data not saved", e);
            return;
        }
        try {
            // Written after any copy already queued, so an older copy cannot replace this one.
            mSaveExecutor.submit(() -> writeUserData(data)).get();
        } catch (InterruptedException e) {
            // Keeps the interrupt visible to callers. The queued write can still run later.
            Thread.currentThread().interrupt();
            Log.e(TAG, "user data save interrupted", e);
        } catch (ExecutionException e) {
            // Wraps a failure thrown by writeUserData on the worker thread.
            Log.e(TAG, "user data not saved", e);
        }
    }

    /**
     * The class lock stops two Schema instances from writing the shared file at the same time.
     */
    private static synchronized void writeUserData(String data) {
        AppStorage.writeToFile(data, getUserDataFile().getPath());
    }

    private JSONObject userDataJson() throws JSONException {
        JSONObject entities = new JSONObject();
        for (Entity entity : mEntities.values()) {
            JSONArray records = new JSONArray();
            for (Record record : mRecords.get(entity.getName()).values()) {
                // Global records come from the app definition and are never saved.
                if (!record.getIdentifier().isUserCreation()) continue;
                JSONObject json = new JSONObject();
                json.put("_id", record.getIdentifier().getIdentifier().getUnwrapped());
                // The attributes add their own keys to the same object that holds "_id".
                record.getAttributes().addToJson(json);
                JSONObject relations = new JSONObject();
                // Every declared relation is written, an empty one as [], so on load readRelations
                // sets it to an empty list.
                for (Relation relation : entity.getRelations().values()) {
                    JSONArray references = new JSONArray();
                    for (Record related : record.getRelations(relation.getName(), NullUpdatables.INSTANCE)) {
                        references.put(writeReference(related));
                    }
                    relations.put(relation.getName(), references);
                }
                json.put("_relations", relations);
                records.put(json);
            }
            // Entities with no User records are left out.
            if (records.length() > 0) entities.put(entity.getName(), records);
        }
        JSONObject collections = new JSONObject();
        for (Map.Entry<String, Collection> entry : mCollections.entrySet()) {
            // Only user collections are saved. The other kinds come from the definition.
            if (entry.getValue() instanceof UserRecordCollection) {
                JSONArray references = new JSONArray();
                for (Record record : ((UserRecordCollection) entry.getValue()).getRecords(NullUpdatables.INSTANCE)) {
                    references.put(writeReference(record));
                }
                // Written even when the collection is empty.
                collections.put(entry.getKey(), references);
            }
        }
        JSONObject json = new JSONObject();
        json.put("entities", entities);
        json.put("collections", collections);
        return json;
    }

    //endregion
}
