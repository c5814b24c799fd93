/*
 * Holds a named property whose value is resolved on demand from a ValueSource: a constant, an
 * expression node, or nothing. The JSON constructors pick the source from the raw value's kind,
 * and resolve evaluates it against the current variable scope each time it is called.
 */
package cynelia.com.occasio.io.types;

import android.util.Log;

import cynelia.com.occasio.io.property.ValueSource;
import cynelia.com.occasio.scream.nodes.JsonNodes;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONObject;

public class TypedProperty<T>  {
    final private ValueSource<T> value;
    final private String name;

    /**
     * Treats the whole JSON object as the value; the (constructor, json, name) overloads below
     * instead look up the key name in it, so argument order changes the meaning.
     */
    public TypedProperty(Creator.Castable<T> constructor, String name, JSONObject json) {
        this(constructor, name, (Object)json);
    }

    private TypedProperty(Creator.Castable<T> constructor, String name, Object object) {
        this(constructor, name, object, false);
    }

    public TypedProperty(Creator.Castable<T> constructor, JSONObject json, String name) {
        // A null object or missing key yields null and so an EmptySource; a key holding JSON null
        // yields JSONObject.NULL, which is neither primitive nor JSONObject and also ends empty.
        this(constructor, name, json != null && json.has(name) ? json.opt(name) : null);
    }

    public TypedProperty(Creator.Castable<T> constructor, JSONObject json, String name, boolean ignoreError) {
        this(constructor, name, json != null && json.has(name) ? json.opt(name) : null, ignoreError);
    }

    private TypedProperty(Creator.Castable<T> constructor, String name, Object object, boolean ignoreError)  {
        this.name = name;

        ValueSource<T> valueSource;

        // Every exception below, including a creator that cannot take primitives and errors from
        // its own parsing, is logged and turns into an EmptySource rather than escaping the
        // constructor.
        try {
            if(PrimitiveWrapper.isPrimitive(object)) {
                if (constructor instanceof Creator.PrimitiveCreator) {
                    valueSource = new ValueSource.ConstantSource(((Creator.PrimitiveCreator) constructor).withPrimitive(PrimitiveWrapper.fromObject(object)));
                } else {
                    throw new CastableTypeError(constructor.getClass(), name);
                }
            } else if (object instanceof JSONObject) {
                if (JsonNodes.isNode((JSONObject) object)) {
                    valueSource = new ValueSource.NodeSource(constructor, (Node) JsonNodes.nodeBuilder((JSONObject) object, ignoreError).construct());
                } else if (constructor instanceof Creator.PrimitiveCreator) {
                    // A plain JSON object that is not a node is passed to the creator as its JSON
                    // text wrapped in a String primitive.
                    valueSource = new ValueSource.ConstantSource(((Creator.PrimitiveCreator) constructor).withPrimitive(PrimitiveWrapper.fromObject(object.toString())));
                } else {
                    throw new CastableTypeError(constructor.getClass(), name);
                }
            } else {
                valueSource = new ValueSource.EmptySource<>();
            }
        } catch(Exception e) {
            Log.v("Property", "Property error: " + object + " constructor: " + constructor.toString());
            e.printStackTrace();
            valueSource = new ValueSource.EmptySource<>();
        }

        this.value = valueSource;
    }

    public TypedProperty(T value, String name) {
        this.name = name;
        this.value = new ValueSource.ConstantSource<>(value);
    }

    public TypedProperty(Creator.Castable<T> constructor, Node node, String name) {
        this.name = name;
        this.value = new ValueSource.NodeSource<>(constructor, node);
    }

    public String getName() {
        return name;
    }

    public T resolve(VariableScope variableScope, IUpdatables updatables) {
        return this.value.evaluate(variableScope, updatables);
    }

    /**
     * Reports the source's isDynamic, not whether a value was set; use isUnset for that.
     */
    public boolean isPresent() {
        return this.value.isDynamic();
    }

    public boolean isUnset() {
        return this.value instanceof ValueSource.EmptySource;
    }

    private static class CastableTypeError extends Exception {
        private CastableTypeError(Class<? extends Creator.Castable> type, String label) {
            super(type.getSimpleName() + ": " + label);
        }
    }
}
