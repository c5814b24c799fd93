/*
 * Holds the current attribute values of one record, with one change-tracking container per
 * attribute name. The constructor creates a slot for every attribute the entity definition
 * declares, filled from the existing values or left null, and the setters add slots for undeclared
 * names. Reads register each container's updating type with the caller's update pool so the caller
 * can observe later changes. addToJson writes the non-null values without registering anything.
 */
package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class Attributes {
    private Map<String, AttributeContainer> mAttributes;

    private static class AttributeContainer extends Container<Type.Data> {
        private AttributeContainer(Type.Data value) {
            super(value);
        }

        /**
         * Two nulls count as equal and non-null values compare with equals, so setting an equal
         * value reports no change and fires no update.
         */
        public boolean equals(Type.Data lhs, Type.Data rhs) {
            return (lhs == null && rhs == null) || (lhs != null && lhs.equals(rhs));
        }
    }

    public Attributes(Entity definition) {
        this(definition, new HashMap(0));
    }

    public Attributes(Entity definition, HashMap<String, Type.Data> existingAttributes) {
        this.mAttributes = new HashMap();
        for (Map.Entry<String, Attribute> attributeDefinitionEntry : definition.getAttributes().entrySet()) {
            String name = (String) attributeDefinitionEntry.getKey();
            // A declared name that is absent from existingAttributes gets a container holding
            // null.
            this.mAttributes.put(name,new AttributeContainer(existingAttributes.get(name)));
        }
    }

    public Type.Data getAttribute(String key, IUpdatables updatePool) {
        if (this.mAttributes.containsKey(key)) {
            Type.Data result = this.mAttributes.get(key).getOptionalValue(updatePool);
            // An absent key and a key whose stored value is null both give null.
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public boolean setAttribute(String key, Type.Data value) {
        if (this.mAttributes.containsKey(key)) {
            // This returns false when the new value equals the stored one; otherwise the container
            // stores it and fires its update.
            return ((AttributeContainer) this.mAttributes.get(key)).setValue(value);
        }
        // A key that the definition did not declare gets a new container, no update fires, and the
        // call reports true.
        this.mAttributes.put(key, new AttributeContainer(value));
        return true;
    }

    public HashMap<String, Type.Data> getAttributes(IUpdatables updatePool) {
        HashMap<String, Type.Data> result = new HashMap();
        for (Map.Entry<String, AttributeContainer> entry : this.mAttributes.entrySet()) {
            Type.Data value = entry.getValue().getOptionalValue(updatePool);
            if (value != null) {
                result.put(entry.getKey(), value);
            }
        }
        return result;
    }

    public boolean setAttributes(HashMap<String, Type.Data> values) {
        // Every entry is applied even after an earlier one changed. For example, with a unchanged
        // and b new, both are set and the result is true.
        boolean result = false;
        for (Map.Entry<String, Type.Data> entry : values.entrySet()) {
            if (setAttribute(entry.getKey(), entry.getValue())) {
                result = true;
            }
        }
        return result;
    }

    public void addToJson(JSONObject json) throws JSONException {
        if (this.mAttributes != null && this.mAttributes.size() > 0) {
            for (String attributeName : this.mAttributes.keySet()) {
                Type.Data value = this.mAttributes.get(attributeName).getOptionalValueIgnoringUpdates();
                if (value != null) {
                    json.put(attributeName, value.getPrimitiveWrapper().toJsonValue());
                }
            }
        }
    }
}
