package cynelia.com.occasio.scream.localization;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Localised strings. Both the app definition's "locales" and the formatting resource hold one table
 * per language ({"en": {...}, "ja": {...}}); the table of the app's current language is used,
 * else the English one, else the first. Formatting entries give the defaults beneath the app's own
 * strings, and the table's "decimal" entry the number format carried by its texts.
 */
public final class Locales {
    static final String DECIMAL = "decimal";

    private Locales() {
    }

    public static TokenizedContainer init(JSONObject locales, JSONObject formatting) {
        JSONObject table = new JSONObject();
        JSONObject formattingTable = tableFor(formatting);
        DecimalProperties decimalProperties = null;
        try {
            if (formattingTable != null) {
                decimalProperties = DecimalProperties.fromJson(formattingTable.optJSONObject(DECIMAL));
                copy(formattingTable, table);
            }
            JSONObject localesTable = tableFor(locales);
            if (localesTable != null) {
                if (localesTable.optJSONObject(DECIMAL) != null) decimalProperties = DecimalProperties.fromJson(localesTable.optJSONObject(DECIMAL));
                copy(localesTable, table);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        table.remove(DECIMAL);
        return new BaseTokenizedContainer(table, decimalProperties);
    }

    public static TokenizedContainer init(JSONObject formatting) {
        return init(new JSONObject(), formatting);
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }

    static JSONObject tableFor(JSONObject tables) {
        if (tables == null) return null;
        JSONObject table = tables.optJSONObject(Locale.getDefault().getLanguage());
        if (table == null) table = tables.optJSONObject("en");
        if (table == null && tables.keys().hasNext()) table = tables.optJSONObject(tables.keys().next());
        return table;
    }
}
