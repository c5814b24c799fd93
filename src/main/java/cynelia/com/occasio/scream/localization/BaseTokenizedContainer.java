/*
 * Reads every key of a JSON table once, at construction, into a map of data values. Later lookups
 * only read that map. A key whose value cannot be read is logged and left out, so getData returns
 * null for it. The overload with params fills {name} tokens in Text values.
 */
package cynelia.com.occasio.scream.localization;

import android.util.Log;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCreators;
import cynelia.com.occasio.io.types.data.individual.Text;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Values read from one JSON table. A string is a Text, a number or boolean the matching data
 * type, and {"dataType": D, "value": v} a value of data type D.
 */
class BaseTokenizedContainer implements TokenizedContainer {
    private static final String TAG = "TokenizedContainer";
    /**
     * Group 1 is the name between the braces. A token cannot contain braces, so in "{a{b}}" only
     * "{b}" matches.
     */
    private static final Pattern TOKEN = Pattern.compile("\\{([^{}]+)\\}");

    private final Map<String, Type.Data> mData = new HashMap<>();

    BaseTokenizedContainer(JSONObject table, DecimalProperties decimalProperties) {
        Iterator<String> keys = table.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Type.Data value = read(table.opt(key), decimalProperties);
            if (value != null) {
                mData.put(key, value);
            } else {
                Log.w(TAG, "value not read: " + key);
            }
        }
    }

    private static Type.Data read(Object value, DecimalProperties decimalProperties) {
        try {
            if (value instanceof String) {
                return new Text((String) value, decimalProperties);
            } else if (value instanceof JSONObject) {
                JSONObject typed = (JSONObject) value;
                // A missing "dataType" or "value" makes getString or get throw. The catch below
                // logs it and returns null.
                Creator.Data creator = TypeCreators.dataCreatorByName(typed.getString("dataType"));
                Object primitive = typed.get("value");
                if (creator == null) return null;
                // A value that is not primitive, such as a nested object or array, is passed on as
                // its JSON text.
                return (Type.Data) creator.withPrimitive(PrimitiveWrapper.fromObject(
                        PrimitiveWrapper.isPrimitive(primitive) ? primitive : primitive.toString()));
            } else if (PrimitiveWrapper.isPrimitive(value)) {
                return PrimitiveWrapper.fromObject(value).toTypeData();
            }
        } catch (Exception e) {
            Log.w(TAG, "value not read: " + value, e);
        }
        return null;
    }

    @Override
    public Type.Data getData(String key) {
        return mData.get(key);
    }

    @Override
    public Type.Data getData(String key, Map<String, Text> params) {
        Type.Data data = getData(key);
        // Non-Text values, or a call without params, come back unchanged.
        if (!(data instanceof Text) || params == null) return data;
        Text text = (Text) data;
        Matcher matcher = TOKEN.matcher(text.getValue());
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            // For example, "Hi {name}" with name mapped to "Ann" gives "Hi Ann". A token with no
            // param stays as written, e.g. "{x}". quoteReplacement keeps any "$" or "\" in a param
            // literal.
            Text param = params.get(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(param != null ? param.getValue() : matcher.group()));
        }
        matcher.appendTail(result);
        // The new Text keeps the decimal properties of the stored one.
        return new Text(result.toString(), text.getDecimalProperties());
    }
}
