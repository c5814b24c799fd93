package cynelia.com.occasio.scream.nodes;

import android.util.Log;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCreators;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.functions.FunctionRegistry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses Scream nodes from JSON. The forms are:
 * <ul>
 *     <li>function call: {"type": T, "arguments": [node, ...]}, T a function TYPE; "arguments" may be left out</li>
 *     <li>variable: {"variable": name}</li>
 *     <li>typed literal: {"dataType": D, "value": v}, D a data type name of TypeCreators</li>
 *     <li>literal: {"value": v}, v a string, number, boolean or null</li>
 * </ul>
 * An argument may also be written as a bare string, number, boolean or null, which is a literal.
 */
public final class JsonNodes {
    private static final String TAG = "JsonNodes";

    private static final String TYPE = "type";
    private static final String ARGUMENTS = "arguments";
    private static final String VARIABLE = "variable";
    private static final String DATA_TYPE = "dataType";
    private static final String VALUE = "value";

    private JsonNodes() {
    }

    /**
     * Tells a node from other JSON held by a property (an embedded image, a beacon set, ...): a
     * "type" counts only when it names a function.
     */
    public static boolean isNode(JSONObject json) {
        if (json == null) {
            return false;
        }
        if (json.has(TYPE)) {
            return FunctionRegistry.contains(json.optString(TYPE));
        }
        return json.has(VARIABLE) || json.has(VALUE);
    }

    public static Node.Definition parseDefinition(JSONObject json)
            throws UnknownNodeType, JSONException, IncorrectPrimitiveType, CorruptPrimitive {
        if (json.has(TYPE)) {
            final String type = json.getString(TYPE);
            if (!FunctionRegistry.contains(type)) {
                throw new UnknownNodeType("Unknown function type: " + type);
            }

            final List<Node.Definition> arguments = new ArrayList<>();
            final JSONArray argumentsJson = json.optJSONArray(ARGUMENTS);
            if (argumentsJson != null) {
                for (int i = 0; i < argumentsJson.length(); i++) {
                    arguments.add(parseValue(argumentsJson.get(i)));
                }
            }
            return new FunctionNode.Definition(type, arguments);
        } else if (json.has(VARIABLE)) {
            return new VariableNode(json.getString(VARIABLE));
        } else if (json.has(DATA_TYPE)) {
            final String dataType = json.getString(DATA_TYPE);
            final Creator.Data creator = TypeCreators.dataCreatorByName(dataType);
            if (creator == null) {
                throw new UnknownNodeType("Unknown data type: " + dataType);
            }

            final Object value = json.opt(VALUE);
            if (value == null || value == JSONObject.NULL) {
                return new LiteralNode(null);
            }
            // Structured values (a JSON object or array) are handed over as their JSON text, as
            // TypedProperty does.
            return new LiteralNode((Type.Any) creator.withPrimitive(toPrimitive(
                    PrimitiveWrapper.isPrimitive(value) ? value : value.toString())));
        } else if (json.has(VALUE)) {
            final Object value = json.get(VALUE);
            if (value == JSONObject.NULL) {
                return new LiteralNode(null);
            }
            return new LiteralNode(toPrimitive(value).toTypeData());
        }

        throw new UnknownNodeType("Not a node: " + json);
    }

    /**
     * Like parseDefinition, but with ignoreError set a node that cannot be parsed is logged and
     * becomes the literal null instead of failing the caller.
     */
    public static Node.Definition nodeBuilder(JSONObject json, boolean ignoreError)
            throws UnknownNodeType, JSONException, IncorrectPrimitiveType, CorruptPrimitive {
        try {
            return parseDefinition(json);
        } catch (UnknownNodeType | JSONException | IncorrectPrimitiveType | CorruptPrimitive e) {
            if (!ignoreError) {
                throw e;
            }
            Log.w(TAG, "Ignored node " + json + ": " + e);
            return new LiteralNode(null);
        }
    }

    private static Node.Definition parseValue(Object value)
            throws UnknownNodeType, JSONException, IncorrectPrimitiveType, CorruptPrimitive {
        if (value instanceof JSONObject) {
            return parseDefinition((JSONObject) value);
        } else if (value == null || value == JSONObject.NULL) {
            return new LiteralNode(null);
        }
        return new LiteralNode(toPrimitive(value).toTypeData());
    }

    private static PrimitiveWrapper toPrimitive(Object value) throws IncorrectPrimitiveType {
        try {
            return PrimitiveWrapper.fromObject(value);
        } catch (Creator.InvalidPrimitive invalidPrimitive) {
            throw new IncorrectPrimitiveType();
        }
    }
}
