/*
 * Applies a batch of record changes sent from JavaScript to the schema and returns the identifiers
 * of the records it wrote. performAction runs its phases in a fixed order: updateEntities merges
 * each record's attributes and then links relations in updateRelations, deleteEntities removes
 * records, and syncCollections fills user collections. Finally user data is saved and each touched
 * entity fires its update. The shared map allRelationData keeps every merged record per entity, in
 * merge order, together with its raw JavaScript object, so relation and collection entries can
 * point to a record of the same batch by its "index".
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCreators;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.scream.schema.Attribute;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.scream.schema.Relation;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.scream.schema.collections.UserRecordCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecordSync extends JavaScriptBridge {
	
	public static final String TAG = "RecordSync";

    /**
     * Pairs a record written in this batch with the JavaScript object it came from, so its
     * relation keys can be read once every record of the batch exists.
     */
    private static class RelationData {
	    Record record;
	    JavaScriptValue data;

        RelationData(Record record, JavaScriptValue data) {
            this.record = record;
            this.data = data;
    	    }
    	}
    /**
     * Identifier and record produced by mergeRecord; updateEntities reports only the identifier
     * back to JavaScript.
     */
    private static class MergedRecord {
    	RecordIdentifier id;
    	Record record;
    	
    	MergedRecord(RecordIdentifier id, Record record) {
			this.id = id;
			this.record = record;
		}
	}
	public static final String TYPE = "record_sync";
	
	@Override
	public JavaScriptValue performAction(JavaScriptValue object) throws JavaScriptBridgeException {
		Map<String, JavaScriptValue> bridgeData = object.asMap();

		Set<Entity> updatedEntities = new HashSet<>();
		Map<Entity, List<RelationData>> allRelationData = new HashMap<>();
		Map<String, JavaScriptValue> response = new HashMap<>();

        // A CorruptPrimitive here, such as an unknown entity name, returns null before deletes,
        // collections, saving or updates run, yet records merged before the failure are already
        // set in the schema; a JavaScriptBridgeException is not caught and leaves performAction.
        if (bridgeData.containsKey("entities")) {
			try {
				JavaScriptValue[] entities = JavaScriptUtils.getArray(bridgeData, "entities");
				Map<String, JavaScriptValue> identifiers = updateEntities(entities, updatedEntities, allRelationData);
				// Maps each entity name to an array of identifiers, one per input record in the
				// same order, e.g. two records for "task" give {"task": [id0, id1]}.
				response.put("identifiers", JavaScriptValueFactory.create(identifiers));
			} catch (CorruptPrimitive corruptPrimitive) {
				corruptPrimitive.printStackTrace();
				return null;
			}
		}

        JavaScriptValue[] deletedEntities = null;
		if (bridgeData.containsKey("deleteEntities"))
			deletedEntities = JavaScriptUtils.getArray(bridgeData, "deleteEntities");
		// Deletes run after records are merged and relations linked, and before collections are
		// synced.
		deleteEntities(deletedEntities, updatedEntities);

		JavaScriptValue[] collections = null;
		if (bridgeData.containsKey("collections"))
			collections = JavaScriptUtils.getArray(bridgeData, "collections");
		// Collections are synced after the merge so their "index" references resolve against
		// records merged in this call; without an "entities" key the map is empty and every
		// "index" reference fails.
		syncCollections(collections, allRelationData);

		// Updates fire only after user data is saved, and each entity fires once however many of
		// its records changed, because updatedEntities is a set.
		BaseOccasioApplication.getSchema().saveUserData();

		for (Entity entity : updatedEntities) {
			entity.getUpdateManager().fireUpdate();
		}

		return JavaScriptValueFactory.create(response);
	}

	/**
	 * Creates the entity's list on first use; appending keeps merge order, which is what an
	 * "index" reference counts in.
	 */
	private static void addRelationData(Entity entity, RelationData relationData, Map<Entity, List<RelationData>> allRelationData) {
        if (allRelationData.get(entity) == null) {
            List<RelationData> list = new ArrayList<>();
            allRelationData.put(entity, list);
        }
		allRelationData.get(entity).add(relationData);
	}

    /**
     * Returns false only for a null or empty array, true otherwise even after a failure. Any
     * exception, such as an unknown entity name, is logged and stops the remaining entries, while
     * records already deleted stay deleted. An entity is marked updated only when one of its
     * records was actually removed.
     */
    private boolean deleteEntities(JavaScriptValue[] entityData, Set<Entity> updatedEntities) {
        try {
            if (entityData == null || entityData.length == 0) {
                return false;
            }
            for (JavaScriptValue entity : entityData) {
                String name = JavaScriptUtils.getString(entity.asMap(), "entity");
                Entity e = BaseOccasioApplication.getSchema().getEntity(name);
                if (e == null) throw new CorruptPrimitive();
                JavaScriptValue[] records = JavaScriptUtils.getArray(entity.asMap(), "records");
                if (records != null) {
                    for (JavaScriptValue record : records) {
                        if (deleteRecord(e, record)) updatedEntities.add(e);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Removes the user-sourced record named by "_id" and reports whether the schema removed it;
     * without "_id" it logs a warning and returns false.
     */
    private static boolean deleteRecord(Entity entity, JavaScriptValue recordData) {
        boolean success;
        JavaScriptValue id = JavaScriptUtils.getJSValue(recordData.asMap(), "_id");
        if (id != null) {
            RecordIdentifier identifier = new RecordIdentifier(
                    RecordIdentifier.IDType.fromJavaScriptValue(id),
                    RecordIdentifier.Source.User);
            success = BaseOccasioApplication.getSchema().removeRecord(entity.getName(), identifier);
        } else {
            success = false;
            Log.w(TAG, "record JS not valid");
        }
        return success;
    }

    /**
     * Every named entity is marked updated even without a "records" array, and an unknown name
     * throws CorruptPrimitive. If the same name appears twice, the later entry's identifiers
     * replace the earlier ones in the result.
     */
    private static Map<String, JavaScriptValue> updateEntities(JavaScriptValue[] entityData, Set<Entity> updatedEntities, Map<Entity, List<RelationData>> allRelationData) throws CorruptPrimitive, JavaScriptBridgeException {
        Map<String, JavaScriptValue> result = new HashMap<>();
        for (Entity e : updatedEntities) {
            Log.v(TAG, "mUpdatedEntity: " + e.getName());
            e.getUpdateManager().fireUpdate();
        }
        if (entityData != null && entityData.length > 0) {
            for (JavaScriptValue entity : entityData) {
                String name = JavaScriptUtils.getString(entity.asMap(), "entity");
                Entity e = BaseOccasioApplication.getSchema().getEntity(name);
                if (e == null) throw new CorruptPrimitive();
                updatedEntities.add(e);
                JavaScriptValue[] records = JavaScriptUtils.getArray(entity.asMap(), "records");
                if (records != null) {
                    JavaScriptValue[] identifiers = new JavaScriptValue[records.length];
                    // mergeRecord appends each record to the entity's list in allRelationData, so an
                    // entity in two entries resolves "index" against the records of both, in order.
                    for (int i = 0; i < records.length; i += 1) {
                        JavaScriptValue record = records[i];
                        MergedRecord newUserRecord = mergeRecord(e, record, allRelationData);
                        identifiers[i] = JavaScriptValueFactory.create(newUserRecord.id.getIdentifier());
                    }
                    result.put(name, JavaScriptValueFactory.create(identifiers));
                }
            }
            // Runs once after all entries are merged, so a reference may point to a record of a
            // later entry or of another entity.
            updateRelations(allRelationData, updatedEntities);
        }
        return result;
    }

    /**
     * Only keys that are attributes of the entity are taken; other keys, such as relation names,
     * are left for updateRelations. A key whose value reads as null is stored as null, while a
     * value that fails to convert is logged and left out, so on update that attribute keeps its
     * old value.
     */
    private static MergedRecord mergeRecord(Entity entity, JavaScriptValue record, Map<Entity, List<RelationData>> allRelationData) throws JavaScriptBridgeException {
		MergedRecord result;
		Map<String, JavaScriptValue> inputData = record.asMap();
		Map<String, Type.Data> finalData = new HashMap<>();
		for (String key : entity.getAttributes().keySet()) {
			if (inputData.containsKey(key)) {
                Attribute<?> a = entity.getAttribute(key);
                JavaScriptValue v = JavaScriptUtils.getJSValue(inputData, key);
                if (v != null) {
                    try {
                        Type.Data data = (Type.Data) TypeCreators.dataCreatorByName(a.getTypeName()).with(v);
                        finalData.put(key, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else finalData.put(key, null);
			}
		}
		RecordIdentifier identifier;
		Record finalRecord;
		JavaScriptValue _id = JavaScriptUtils.getJSValue(inputData, "_id");
		JavaScriptValue insertId = JavaScriptUtils.getJSValue(inputData, "_insertId");

		// "_id" updates an existing user record and fails if it is missing; "_insertId" creates a
		// record with that caller-chosen identifier and fails if one exists; with neither, the
		// schema issues a new identifier. "_id" wins when both are given.
		if (_id != null) {
            // update existing
            identifier = new RecordIdentifier(
                    RecordIdentifier.IDType.fromJavaScriptValue(_id),
                    RecordIdentifier.Source.User);
            finalRecord = BaseOccasioApplication.getSchema().getRecord(entity.getName(), identifier);
            if (finalRecord == null) throw new JavaScriptBridgeException();
            for (String key : finalData.keySet()) finalRecord.setAttribute(key, finalData.get(key));
        } else if (insertId != null) {
            identifier = new RecordIdentifier(
                    RecordIdentifier.IDType.fromJavaScriptValue(insertId),
                    RecordIdentifier.Source.User);
            // insert new: check insertId
            if (BaseOccasioApplication.getSchema().getRecord(entity.getName(), identifier) == null) {
                finalRecord = new Record(entity, identifier, finalData);
                BaseOccasioApplication.getSchema().setRecord(entity.getName(), finalRecord);
            } else throw new JavaScriptBridgeException();
        } else {
            // insert new record
            identifier = BaseOccasioApplication.getSchema().newUserIdentifier(entity);
            finalRecord = new Record(entity, identifier, finalData);
            BaseOccasioApplication.getSchema().setRecord(entity.getName(), finalRecord);
        }
		result = new MergedRecord(identifier, finalRecord);
		// Registered whichever branch ran, so the record can be referenced by "index" and its own
		// relation keys are read later.
		addRelationData(entity, new RelationData(finalRecord, record), allRelationData);
		return result;
	}
	
	/**
	 * Resolves one reference object. "index" picks the n-th record merged for this entity in this
	 * call, e.g. index 1 is the second, and an index outside the list throws CorruptPrimitive.
	 * "existing" looks up a stored record by "id" and "source", throwing CorruptPrimitive for an
	 * unknown source and InvalidPrimitive when no record matches. Any other type throws
	 * CorruptPrimitive.
	 */
	private static Record getRecord(JavaScriptValue recordData, Entity entity, Map<Entity, List<RelationData>> allRelationData) throws Creator.InvalidPrimitive, CorruptPrimitive {
		Record result = null;
		final Map<String, JavaScriptValue> recordDataMap = recordData.asMap();
		switch (JavaScriptUtils.getString(recordDataMap, "type")) {
			case "index": {
				int index = JavaScriptUtils.getNumber(recordDataMap, "index").intValue();
				if (allRelationData.get(entity) == null || index < 0 || index >= allRelationData.get(entity).size()) throw new CorruptPrimitive();
                RelationData data = allRelationData.get(entity).get(index);
				if (data == null) throw new CorruptPrimitive();
				result = data.record;
				break;
			}
			case "existing": {
				JavaScriptValue id = JavaScriptUtils.getJSValue(recordDataMap, "id");
				RecordIdentifier.Source source = RecordIdentifier.Source.fromString(JavaScriptUtils.getString(recordDataMap, "source"));
				if (source == null) throw new CorruptPrimitive();
				RecordIdentifier identifier = new RecordIdentifier(RecordIdentifier.IDType.fromJavaScriptValue(id), source);
				result = BaseOccasioApplication.getSchema().getRecord(entity.getName(), identifier);
				if (result == null) throw new Creator.InvalidPrimitive();
				break;
			}
			default:
				throw new CorruptPrimitive();
		}
		return result;
	}
	
	/**
	 * References to missing existing records are logged and skipped, so the list can be shorter
	 * than the input; a CorruptPrimitive still ends the whole call.
	 */
	private static List<Record> getRecords(Map<Entity, List<RelationData>> allRelationData, Entity entity, JavaScriptValue[] recordsData) throws CorruptPrimitive {
		List<Record> records = new ArrayList<>();
		if (recordsData != null) {
            for (JavaScriptValue recordData : recordsData) {
                try {
				    records.add(getRecord(recordData, entity, allRelationData));
                } catch (Creator.InvalidPrimitive e) {
                	e.printStackTrace();
                }
            }
		}
		return records;
	}

	/**
	 * For each merged record, each key of its JavaScript object that names a relation of its
	 * entity replaces that relation, and other keys are ignored. The related entity is marked
	 * updated; a relation without an entity throws CorruptPrimitive.
	 */
	private static void updateRelations(Map<Entity, List<RelationData>> allRelationData, Set<Entity> updatedEntities) throws CorruptPrimitive {
		for (Entity entity : allRelationData.keySet()) {
			List<RelationData> eData = allRelationData.get(entity);
			Map<String, Relation> relations = entity.getRelations();
			for (RelationData rData : eData) {
				final Map<String, JavaScriptValue> reference = rData.data.asMap();
				if (reference != null && !reference.isEmpty()) {
					for (Map.Entry<String, JavaScriptValue> relationKeySet : reference.entrySet()) {
						String name = relationKeySet.getKey();
						JavaScriptValue relationData = relationKeySet.getValue();
						Relation r = relations.get(name);
						if (r != null) {
							Entity e = r.getEntity();
							if (e != null) updatedEntities.add(e);
							else throw new CorruptPrimitive();
							if (r.isMany()) {
								JavaScriptValue[] array = relationData.asArray();
								// A LinkedHashSet keeps the given order and drops a record
								// referenced twice; a missing or empty array leaves it empty and
								// so clears the relation.
								Set<Record> records = new LinkedHashSet<>();
								if (array != null && array.length > 0) {
									for (JavaScriptValue jsValue : array) {
                                        try {
                                            records.add(getRecord(jsValue, r.getEntity(), allRelationData));
                                        } catch (Creator.InvalidPrimitive invalidPrimitive) {
                                            invalidPrimitive.printStackTrace();
                                        }
									}
								}
								rData.record.setRelation(name, records, true);
							} else {
                                // A null, undefined or untyped value clears a to-one relation; a
                                // reference to a missing existing record is logged and leaves the
                                // relation as it was.
                                if (relationData == null || relationData.isUndefined() || JavaScriptUtils.getString(relationData.asMap(), "type") == null) {
                                    rData.record.setRelation(name, null, true);
                                } else {
                                    try {
                                        Record singleRelatedRecord = getRecord(relationData, r.getEntity(), allRelationData);
                                        rData.record.setRelation(name, Arrays.asList(singleRelatedRecord), true);
                                    } catch (Creator.InvalidPrimitive invalidPrimitive) {
                                        invalidPrimitive.printStackTrace();
                                    }
                                }
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Each entry must name a user record collection, else CorruptPrimitive is logged and the
	 * remaining entries are skipped while earlier ones stay applied. "insert" adds the resolved
	 * records and "replace" sets them, replace running after insert when both are given;
	 * references resolve against the collection's entity.
	 */
	private static void syncCollections(JavaScriptValue[] collections, Map<Entity, List<RelationData>> allRelationData) {
		UserRecordCollection userCollection;
		if (collections != null && collections.length != 0) {
            try {
                for (JavaScriptValue collection : collections) {
                    Map<String, JavaScriptValue> collectionReference = collection.asMap();
                    String name = JavaScriptUtils.getString(collectionReference, "collection");
                    Collection schemaCollection = BaseOccasioApplication.getSchema().getCollection(name);
                    if (schemaCollection instanceof UserRecordCollection) userCollection = (UserRecordCollection) schemaCollection;
                    else throw new CorruptPrimitive();
                    if (collectionReference.containsKey("insert")) {
                        JavaScriptValue[] insert = JavaScriptUtils.getArray(collectionReference, "insert");
                        List<Record> records = getRecords(allRelationData, userCollection.getEntity(), insert);
                        userCollection.addAll(records);
                    }
                    if (collectionReference.containsKey("replace")) {
                        JavaScriptValue[] replace = JavaScriptUtils.getArray(collectionReference, "replace");
                        List<Record> records = getRecords(allRelationData, userCollection.getEntity(), replace);
                        userCollection.setAll(records);
                    }
                }
            } catch (CorruptPrimitive corruptPrimitive) {
                corruptPrimitive.printStackTrace();
            }
		}
	}
}
