/*
 * Declares a self-typed collection contract that is itself a Type.Any value, with the first type
 * parameter naming the implementing collection and the second its element type. Definitions build
 * collections from a name, a database and a JSON object, and record collections narrow the element
 * type to Record.
 */
package cynelia.com.occasio.scream.schema.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.schema.Database;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.update_notifications.IUpdatables;

import org.json.JSONException;
import org.json.JSONObject;

public interface Collection<This extends Collection<This, AnyType>, AnyType extends Type.Any<AnyType>> extends Type.Any {
    String TAG = Collection.class.getSimpleName();

    /**
     * Factory for one collection type; construct may propagate a JSONException.
     */
    interface Definition<Collection extends cynelia.com.occasio.scream.schema.collections.Collection<Collection, AnyType>, AnyType extends Type.Any<AnyType>> {
        Collection construct(String name, Database database, JSONObject jsonObject) throws JSONException;
    }

    /**
     * Fixes the element type to Record and adds access to an Entity.
     */
    interface RecordCollection<This extends Collection.RecordCollection<This>> extends Collection<This, Record> {
        Entity getEntity();

        @Override
        JavaScriptValue createJavaScriptValue();

        @Override
        boolean isEqualTo(Type.Any other);

        @Override
        int describeContents();

        /**
         * Narrows Definition so that construct yields a record collection.
         */
        interface Definition<CollectionType extends cynelia.com.occasio.scream.schema.collections.Collection.RecordCollection<CollectionType>>
                extends cynelia.com.occasio.scream.schema.collections.Collection.Definition<CollectionType, Record> {}
    }

    /**
     * The result keeps this collection's element type, while the wildcard leaves its own
     * collection type open.
     */
    StaticCollection<?, AnyType> staticValues(IUpdatables parent);

    @Override
    JavaScriptValue createJavaScriptValue();

    @Override
    boolean isEqualTo(Type.Any other);

    @Override
    int describeContents();
}
