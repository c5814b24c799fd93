/*
 * Answers script queries against the application schema. performAction walks the "query" array.
 * Each entry may name an "entity", optionally narrowed by "id" and "source", or a "collection", or
 * both. The results go into one map keyed by entity or collection name, each holding a list of
 * record maps. generateRecord turns a record into a map of its id, source, attributes, relations
 * and computed properties. foreignRecord reduces each related record to an id and source
 * reference.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.scream.schema.Relation;
import cynelia.com.occasio.update_notifications.UpdatableSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordQuery extends JavaScriptBridge {
    public static final String TAG = "RecordQuery";

    public static final String TYPE = "record_query";


    /**
     * A null record becomes an empty value, so the relation key is still present in the record
     * map.
     */
    private static JavaScriptValue foreignRecord(Record r) {
        if (r != null) {
            Map<String, JavaScriptValue> ref = new HashMap<>();
            ref.put("id", JavaScriptValueFactory.create(r.getIdentifier().getIdentifier().getUnwrapped()));
            ref.put("source", JavaScriptValueFactory.create(r.getIdentifier().getSourceAsString()));

            return JavaScriptValueFactory.create(ref);
        } else {
            return JavaScriptValueFactory.create();
        }
    }

    /**
     * Keys are filled in order: identity, then attributes, then relations, then computed
     * properties. Because putAll comes last, a computed property sharing a name with an attribute,
     * relation or "_id" replaces it.
     */
    private static Map<String, JavaScriptValue> generateRecord(Record record) {
        Map<String, JavaScriptValue> ref = new HashMap<>();
        ref.put("_id", JavaScriptValueFactory.create(record.getIdentifier().getIdentifier().getUnwrapped()));
        ref.put("_source", JavaScriptValueFactory.create(record.getIdentifier().getSourceAsString()));

        for (String key : record.getEntity().getAttributes().keySet()) {
            // Each read gets a fresh UpdatableSet that is not kept afterwards.
            var attr = record.getAttribute(key, new UpdatableSet());
            // A null attribute is stored as an empty value, so every entity attribute key appears
            // in the map.
            if (attr == null) {
                ref.put(key, JavaScriptValueFactory.create());
            } else {
                ref.put(key, attr.createJavaScriptValue());
            }
        }

        for (Map.Entry<String, Relation> entry : record.getEntity().getRelations().entrySet()) {
            String relationName = entry.getKey();
            // To-many relations become a list of references, which is empty when there are none.
            // To-one relations become a single reference or an empty value.
            if (entry.getValue().isMany()) {
                var relations = record.getRelations(relationName, new UpdatableSet());
                List<JavaScriptValue> refList = new ArrayList<>();
                if (relations != null && relations.size() > 0) {
                    for (Record r : relations) {
                        refList.add(foreignRecord(r));
                    }
                }
                ref.put(relationName, JavaScriptValueFactory.create(refList));
            } else {
                Record relation = record.getRelationSingle(relationName, new UpdatableSet());
                ref.put(relationName, foreignRecord(relation));
            }
        }

        var computedProps = record.getComputedProperties();

        if (computedProps != null) {
            ref.putAll(computedProps.createJavaScriptValue());
        }

        return ref;
    }

    @Override
    public JavaScriptValue performAction(JavaScriptValue parameters) {
        var parameterMap = parameters.asMap();
        var queries = JavaScriptUtils.getArray(parameterMap, "query");

        if (queries != null && queries.length > 0) {
            Map<String, JavaScriptValue> ret = new HashMap<>();
            for (var query : queries) {

                // Null or undefined entries in the query array are skipped.
                if (query == null || query.isUndefined()) { continue; }
                var queryMap = query.asMap();

                // One query map may hold both "entity" and "collection"; both are processed and
                // both are put into ret.
                if (queryMap.containsKey("entity")) {
                    String entityName = JavaScriptUtils.getString(queryMap, "entity");
                    if (entityName != null) {
                        List<JavaScriptValue> refList = new ArrayList<>();

                        var processedEntity = BaseOccasioApplication.getSchema().getEntity(entityName);
                        // An entity unknown to the schema still gets an empty list under its name.
                        if (processedEntity != null) {
                            if (queryMap.containsKey("id")) {
                                var idValue = JavaScriptUtils.getJSValue(queryMap, "id");
                                if (idValue != null) {
                                    // An id lookup yields at most one record; if no record matches
                                    // the id and source, the list stays empty.
                                    var source = RecordIdentifier.Source.fromString(JavaScriptUtils.getString(queryMap, "source"));
                                    var recordIdentifier = new RecordIdentifier(RecordIdentifier.IDType.fromJavaScriptValue(idValue), source);

                                    var record = BaseOccasioApplication.getSchema().getRecord(entityName, recordIdentifier);
                                    if (record != null) {
                                        refList.add(JavaScriptValueFactory.create(generateRecord(record)));
                                    }
                                } else {
                                    // unable to decode ID match everything
                                    for (var record : BaseOccasioApplication.getSchema().getRecords(entityName).entrySet()) {
                                        refList.add(JavaScriptValueFactory.create(generateRecord(record.getValue())));
                                    }
                                }
                            } else {
                                for (var record : BaseOccasioApplication.getSchema().getRecords(entityName).entrySet()) {
                                    refList.add(JavaScriptValueFactory.create(generateRecord(record.getValue())));
                                }
                            }
                        }

                        // Entries are keyed by name alone, so a later query with the same entity
                        // or collection name replaces an earlier one.
                        ret.put(entityName, JavaScriptValueFactory.create(refList));
                    }
                }

                if (queryMap.containsKey("collection")) {
                    String collectionName = JavaScriptUtils.getString(queryMap, "collection");
                    // This continue only skips the collection step, since it is the last part of
                    // the loop body.
                    if (collectionName == null) { continue; }

                    List<JavaScriptValue> refList = new ArrayList<>();

                    var collection = BaseOccasioApplication.getSchema().getCollection(collectionName);
                    // Only Record values from the collection's static values are included; other
                    // value kinds are dropped.
                    List<Type.Any> values = collection.staticValues(new UpdatableSet()).getValues();
                    for (var record : values) {
                        if (record instanceof Record) {
                            refList.add(JavaScriptValueFactory.create(generateRecord((Record) record)));
                        }
                    }

                    ret.put(collectionName, JavaScriptValueFactory.create(refList));
                }
            }

            return JavaScriptValueFactory.create(ret);
        }

        // A missing or empty query array gives an empty value rather than an empty map.
        return JavaScriptValueFactory.create();
    }
}
