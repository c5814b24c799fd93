/*
 * Holds an ordered, duplicate-free list of records of one entity inside a change-tracking
 * container, always as a fresh unmodifiable copy. DEFINITION builds the starting list from JSON,
 * resolving each reference through the database. Every change (addAll, remove) reads the current
 * list without subscribing, builds a new list and swaps it in whole through setAll. Parceling
 * carries only the name, and unparceling looks the collection up by that name in the application
 * schema, so equality is by identity.
 */
package cynelia.com.occasio.scream.schema.collections;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.schema.Container;
import cynelia.com.occasio.scream.schema.Database;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.NullUpdatables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named, user-editable list of records of one entity (favourites, a basket...). It starts with
 * the records listed in the app definition, scripts change it through record_sync, and the schema
 * saves its contents with the user data. Readers are told when it changes.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class UserRecordCollection implements Collection.RecordCollection<UserRecordCollection> {
    public static final String TYPE = "user";

    /**
     * Reads "entity" and the optional starting "records": Global ids, or {id, source}.
     */
    public static final Collection.RecordCollection.Definition<UserRecordCollection> DEFINITION =
            new Collection.RecordCollection.Definition<UserRecordCollection>() {
                @Override
                public UserRecordCollection construct(String name, Database database, JSONObject jsonObject) throws JSONException {
                    // An unknown entity name fails the whole definition, so a collection never
                    // exists without an entity.
                    Entity entity = database.getEntity(jsonObject.getString("entity"));
                    if (entity == null) throw new JSONException("collection " + name + ": unknown entity " + jsonObject.getString("entity"));
                    List<Record> records = new ArrayList<>();
                    JSONArray references = jsonObject.optJSONArray("records");
                    if (references != null) {
                        for (int i = 0; i < references.length(); i++) {
                            Object reference = references.get(i);
                            // An object reference takes its id from "id" and its source from
                            // "source", defaulting to "global"; any other value, such as the
                            // number 42, is turned into the string "42" and read as a Global id.
                            RecordIdentifier identifier = reference instanceof JSONObject
                                    ? new RecordIdentifier(RecordIdentifier.IDType.fromJsonWithKey((JSONObject) reference, "id"),
                                            RecordIdentifier.Source.fromString(((JSONObject) reference).optString("source", "global")))
                                    : new RecordIdentifier(RecordIdentifier.IDType.fromString(reference.toString()), RecordIdentifier.Source.Global);
                            Record record = database.getRecord(entity.getName(), identifier);
                            // References that resolve to no record are skipped, so the starting
                            // list can be shorter than the JSON array.
                            if (record != null) records.add(record);
                        }
                    }
                    return new UserRecordCollection(name, entity, records);
                }
            };

    // Compares lists element by element with List.equals, and treats two nulls as equal.
    private static class RecordsContainer extends Container<List<Record>> {
        private RecordsContainer(List<Record> value) {
            super(value);
        }

        @Override
        public boolean equals(List<Record> lhs, List<Record> rhs) {
            return lhs == null ? rhs == null : lhs.equals(rhs);
        }
    }

    private final String mName;
    private final Entity mEntity;
    private final RecordsContainer mRecords;

    public UserRecordCollection(String name, Entity entity, List<Record> records) {
        this.mName = name;
        this.mEntity = entity;
        // The starting list is copied as given, without the duplicate removal that setAll applies.
        this.mRecords = new RecordsContainer(Collections.unmodifiableList(new ArrayList<>(records)));
    }

    public String getName() {
        return mName;
    }

    @Override
    public Entity getEntity() {
        return mEntity;
    }

    // Pass NullUpdatables.INSTANCE to read the list without subscribing to later changes.
    public List<Record> getRecords(IUpdatables updatables) {
        return mRecords.getOptionalValue(updatables);
    }

    /**
     * Appends the records not already in the collection.
     */
    public void addAll(List<Record> records) {
        // LinkedHashSet keeps the existing order and appends only unseen records, so [A, B] plus
        // [B, C] becomes [A, B, C].
        LinkedHashSet<Record> all = new LinkedHashSet<>(getRecords(NullUpdatables.INSTANCE));
        all.addAll(records);
        setAll(new ArrayList<>(all));
    }

    /**
     * Replaces the contents (duplicates dropped, order kept).
     */
    public void setAll(List<Record> records) {
        // The set drops later repeats and keeps first positions, so [A, B, A] is stored as [A, B].
        // The unmodifiable wrapper stops callers of getRecords from changing the stored list in
        // place.
        mRecords.setValue(Collections.unmodifiableList(new ArrayList<>(new LinkedHashSet<>(records))));
    }

    /**
     * As setAll, without telling readers: used while the user data is loaded.
     */
    public void setAllQuietly(List<Record> records) {
        mRecords.setValueChangedOptimised(Collections.unmodifiableList(new ArrayList<>(new LinkedHashSet<>(records))));
    }

    public boolean remove(Record record) {
        List<Record> records = new ArrayList<>(getRecords(NullUpdatables.INSTANCE));
        // Returns false, and leaves readers untold, when the record is absent. Only the first
        // equal element is removed.
        if (!records.remove(record)) return false;
        setAll(records);
        return true;
    }

    /**
     * A snapshot of the current records; reading it subscribes the updatables to later changes.
     */
    @Override
    public StaticCollection<?, Record> staticValues(IUpdatables parent) {
        return new StaticGenericCollection<Record>(getRecords(parent));
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        // The script value is built from a snapshot that subscribes nothing.
        return staticValues(NullUpdatables.INSTANCE).createJavaScriptValue();
    }

    @Override
    public boolean isEqualTo(Type.Any other) {
        // Two collections are equal only when they are the same instance.
        return other == this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the name is written, so the receiving side must find a collection of that name in
        // the schema.
        dest.writeString(mName);
    }

    public static final Parcelable.Creator<UserRecordCollection> CREATOR = new Parcelable.Creator<UserRecordCollection>() {
        @Override
        public UserRecordCollection createFromParcel(Parcel source) {
            // The cast throws ClassCastException when the schema's collection of that name is of
            // another kind.
            return (UserRecordCollection) BaseOccasioApplication.getSchema().getCollection(source.readString());
        }

        @Override
        public UserRecordCollection[] newArray(int size) {
            return new UserRecordCollection[size];
        }
    };
}
