/*
 * A record keeps its attribute values in an Attributes holder, one RelationContainer per relation
 * the entity declared at construction, and computed properties built on first use. subscript
 * resolves a name through those three in that order. setAttribute and setRelation with postUpdate
 * tell the JavaScript environment when a value really changed. Identity is the entity name plus
 * the identifier, and each Creator path (script value, description string, parcel) finds the
 * existing record in the application schema rather than building a new one.
 */
package cynelia.com.occasio.scream.schema;

import android.os.Parcel;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of an entity: its attribute values, its related records and its computed properties.
 * Records are shared by reference; parcelling writes the entity name and identifier, and reading
 * looks the record up in the schema again.
 */
public class Record implements Type.Data<Record, PrimitiveWrapper.String>, Type.Member<Record> {
    private final Entity mEntity;
    private final RecordIdentifier mIdentifier;
    private final Attributes mAttributes;
    /**
     * Filled in the constructor from the relations the entity declares at that moment. A relation
     * name without a container reads as null and cannot be set.
     */
    private final Map<String, RelationContainer> mRelations = new HashMap<>();
    /**
     * Null until getComputedProperties first finds definitions to build from.
     */
    private ComputedProperties mComputedProperties;

    /**
     * Starts as an empty list, so a declared relation never reads as null.
     */
    private static class RelationContainer extends Container<List<Record>> {
        private RelationContainer() {
            super(Collections.<Record>emptyList());
        }

        @Override
        public boolean equals(List<Record> lhs, List<Record> rhs) {
            // List equality compares element by element with Record.equals, so two lists of the
            // same records in the same order count as no change.
            return lhs == null ? rhs == null : lhs.equals(rhs);
        }
    }

    public Record(Entity entity, RecordIdentifier identifier, Map<String, Type.Data> attributes) {
        this.mEntity = entity;
        this.mIdentifier = identifier;
        // The map is copied, so later changes to the caller's map do not reach the record; a null
        // map becomes an empty one.
        this.mAttributes = new Attributes(entity, attributes != null ? new HashMap<>(attributes) : new HashMap<String, Type.Data>());
        for (String relation : entity.getRelations().keySet()) {
            mRelations.put(relation, new RelationContainer());
        }
    }

    public RecordIdentifier getIdentifier() {
        return mIdentifier;
    }

    public Entity getEntity() {
        return mEntity;
    }

    public Attributes getAttributes() {
        return mAttributes;
    }

    public Type.Data getAttribute(String name, IUpdatables updatables) {
        return mAttributes.getAttribute(name, updatables);
    }

    /**
     * Returns true when the value changed; the script-side cache of the record is then cleared.
     */
    public boolean setAttribute(String name, Type.Data value) {
        // Whether a value counts as changed is decided by Attributes.
        boolean changed = mAttributes.setAttribute(name, value);
        if (changed) notifyScript();
        return changed;
    }

    /**
     * Empty (never null) for a known relation; null for a name the entity does not relate.
     */
    public List<Record> getRelations(String name, IUpdatables updatables) {
        RelationContainer container = mRelations.get(name);
        // The updatables are handed on to the container; a null return here means the name is not
        // a relation of the entity.
        return container == null ? null : container.getOptionalValue(updatables);
    }

    /**
     * The first related record, or null when there is none.
     */
    public Record getRelationSingle(String name, IUpdatables updatables) {
        List<Record> records = getRelations(name, updatables);
        // For an empty relation or an unknown name this gives null; otherwise the element at index
        // 0, e.g. the first of [r1, r2] is r1.
        return records == null || records.isEmpty() ? null : records.get(0);
    }

    /**
     * Replaces the related records (null clears them). With postUpdate false the value is stored
     * without notifying observers, as when the schema links records while loading.
     */
    public boolean setRelation(String name, Collection<Record> records, boolean postUpdate) {
        RelationContainer container = mRelations.get(name);
        if (container == null) return false;
        // The records are copied into an unmodifiable list, so the caller's collection can change
        // later without affecting the record. Null becomes the same empty list the container
        // starts with.
        List<Record> value = records == null ? Collections.<Record>emptyList() : Collections.unmodifiableList(new ArrayList<>(records));
        if (!postUpdate) {
            // This path stores the value without comparing it and skips the script notification;
            // it always reports true.
            container.setValueChangedOptimised(value);
            return true;
        }
        // setValue compares with RelationContainer.equals, so only a list of different records
        // notifies the script.
        boolean changed = container.setValue(value);
        if (changed) notifyScript();
        return changed;
    }

    /**
     * Null when the entity declares no computed properties.
     */
    public ComputedProperties getComputedProperties() {
        // While the entity has no definitions this stays null and is checked again on each call;
        // once built, the same instance is returned with this record as owner.
        if (mComputedProperties == null && !mEntity.getComputedPropertyDefinitions().isEmpty()) {
            mComputedProperties = new ComputedProperties(mEntity.getComputedPropertyDefinitions(), this);
        }
        return mComputedProperties;
    }

    private void notifyScript() {
        try {
            // The script side is addressed by entity name and identifier, the same pair that makes
            // two records equal.
            JavaScriptEnvironment.getInstance().notifyRecordChange(mEntity.getName(), mIdentifier);
        } catch (RuntimeException e) {
            // No script environment (yet): there is no cached copy to clear.
        }
    }

    /**
     * Attributes first, then relations (a to-many relation as a collection), then computed
     * properties; null for any other name.
     */
    @Override
    public Type.Any subscript(String name, IUpdatables updatables) {
        // An attribute wins over a relation or computed property of the same name.
        if (mEntity.getAttribute(name) != null) {
            return getAttribute(name, updatables);
        }
        Relation relation = mEntity.getRelation(name);
        if (relation != null) {
            if (relation.isMany()) {
                // A new collection wraps the current list on each call, so it reflects the
                // relation as it is at this read.
                return new StaticGenericCollection<>(getRelations(name, updatables));
            }
            return getRelationSingle(name, updatables);
        }
        ComputedProperties computedProperties = getComputedProperties();
        return computedProperties != null ? computedProperties.subscript(name, updatables) : null;
    }

    @Override
    public boolean isEqualTo(Record instance) {
        return equals(instance);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Record)) return false;
        Record other = (Record) obj;
        // Entities are compared by name, not by instance, which matches hashCode below.
        return mIdentifier.equals(other.mIdentifier) && mEntity.getName().equals(other.mEntity.getName());
    }

    @Override
    public int hashCode() {
        // Combines the same two parts equals uses, so equal records always hash alike.
        return mEntity.getName().hashCode() * 31 + mIdentifier.hashCode();
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptEnvironment.getInstance().createJavaScriptForRecord(mEntity.getName(), mIdentifier);
    }

    /**
     * The identifier's description, e.g. "u42" or "g7".
     */
    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // The first letter gives the source and the rest the identifier; findByDescription reads
        // the same form back.
        return new PrimitiveWrapper.String(mIdentifier.getDescription());
    }

    @Override
    public String toString() {
        return mEntity.getName() + "(" + mIdentifier + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the reference is written, not attribute values; the reading process must hold the
        // same record in its schema.
        dest.writeString(mEntity.getName());
        dest.writeParcelable(mIdentifier, flags);
    }

    /**
     * Finds a record by its description ("u42", "g7") in any entity of the schema; null when none
     * matches.
     */
    private static Record findByDescription(String description) {
        // A source letter plus at least one identifier character is needed. For "u42", 'u' selects
        // User and "42" is parsed; "x42" or "u" gives null.
        if (description == null || description.length() < 2) return null;
        RecordIdentifier.Source source;
        switch (description.charAt(0)) {
            case 'u': source = RecordIdentifier.Source.User; break;
            case 'g': source = RecordIdentifier.Source.Global; break;
            default: return null;
        }
        RecordIdentifier identifier;
        try {
            // An identifier that IDType cannot read gives null rather than an exception.
            identifier = new RecordIdentifier(RecordIdentifier.IDType.fromString(description.substring(1)), source);
        } catch (IllegalArgumentException e) {
            return null;
        }
        Schema schema = BaseOccasioApplication.getSchema();
        // Entities are tried in the schema's name order, and the first entity holding this
        // identifier wins.
        for (String entityName : schema.getEntityNames()) {
            Record record = schema.getRecord(entityName, identifier);
            if (record != null) return record;
        }
        return null;
    }

    public static final cynelia.com.occasio.io.types.Creator.Data<Record> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Record>() {
        /**
         * Reads the script record's "_id", "_source" and "entityName" (set on the prototype of
         * Occasio.Entities' constructors); without an entity name every entity is searched.
         */
        @Override
        public Record with(JavaScriptValue value) {
            Map<String, JavaScriptValue> map = value.asMap();
            // A value that is not a script object has no map and yields no record.
            if (map == null) return null;
            JavaScriptValue id = JavaScriptUtils.getJSValue(map, "_id");
            // String.valueOf turns a missing _source into the text "null" before fromString reads
            // it; a null source ends the lookup below.
            RecordIdentifier.Source source = RecordIdentifier.Source.fromString(String.valueOf(JavaScriptUtils.getString(map, "_source")));
            if (id == null || source == null) return null;
            RecordIdentifier identifier = new RecordIdentifier(RecordIdentifier.IDType.fromJavaScriptValue(id), source);
            Schema schema = BaseOccasioApplication.getSchema();
            String entityName = JavaScriptUtils.getString(map, "entityName");
            // With an entity name the search stays in that entity and gives null if the record is
            // not there, without trying the others.
            if (entityName != null) return schema.getRecord(entityName, identifier);
            for (String name : schema.getEntityNames()) {
                Record record = schema.getRecord(name, identifier);
                if (record != null) return record;
            }
            return null;
        }

        @Override
        public Record withPrimitive(PrimitiveWrapper source) throws IncorrectPrimitiveType, CorruptPrimitive {
            // Only string primitives are accepted; a string that names no record in the schema is
            // reported as CorruptPrimitive.
            if (!(source instanceof PrimitiveWrapper.String)) throw new IncorrectPrimitiveType();
            Record record = findByDescription(((PrimitiveWrapper.String) source).getPrimitive());
            if (record == null) throw new CorruptPrimitive();
            return record;
        }

        @Override
        public Record cast(Type.Any source, VariableScope variableScope, IUpdatables updatables) {
            // Casting converts nothing: only a value that already is a Record passes, and anything
            // else gives null.
            return source instanceof Record ? (Record) source : null;
        }

        @Override
        public Record createFromParcel(Parcel source) {
            String entityName = source.readString();
            RecordIdentifier identifier = source.readParcelable(RecordIdentifier.class.getClassLoader());
            // Gives null when the schema no longer holds a record with this entity name and
            // identifier.
            return BaseOccasioApplication.getSchema().getRecord(entityName, identifier);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };
}
