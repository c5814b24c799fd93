package cynelia.com.occasio.scream.schema;

import java.util.Map;

/**
 * What a collection definition may look up while it is constructed: the entities and their
 * records.
 */
public interface Database {
    Entity getEntity(String name);

    Record getRecord(String entityName, RecordIdentifier identifier);

    Map<RecordIdentifier, Record> getRecords(String entityName);
}
