/*
 * Wraps a fetched payload: the "values" object, replaced by an empty object when it is absent or
 * not an object, so getValues never returns null, and the parsed "updated" date.
 */
package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.utils.CalendarSerializer;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONObject;

/**
 * A fetched live-data payload: {"updated": "<ISO 8601>", "values": {...}}. Without a readable
 * "updated" date the time of the fetch stands in.
 */
public class LiveData {

    private final JSONObject values;
    private final Date updated;

    public LiveData(JSONObject json) {
        final JSONObject jsonValues = json.optJSONObject("values");
        values = jsonValues != null ? jsonValues : new JSONObject();

        Date date = null;
        // The null fallback lets an absent key skip parsing entirely; a present but unparsable
        // string falls through to the same default.
        final String updatedString = json.optString("updated", null);
        if (updatedString != null) {
            try {
                date = CalendarSerializer.getInstance().parse(updatedString);
            } catch (ParseException e) {
                date = null;
            }
        }
        updated = date != null ? date : new Date();
    }

    public JSONObject getValues() {
        return values;
    }

    public Date getUpdated() {
        return updated;
    }
}
