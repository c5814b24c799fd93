/*
 * Turns a JSON object with a "ranges" array into a Schedule of rules, each a start-to-end
 * DateTimeType range with an optional repeat Period and an optional "until" time. The JSON object
 * that was parsed is kept next to the parsed Schedule. Its text is what primitives, parcels,
 * equality and hashing all use. Scripts see that same object converted into maps and lists. The
 * script, primitive and parcel paths all end in fromJson, so every check on a schedule's shape
 * lives there.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.Schedule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The "Schedule" data type, e.g. opening hours: date-time ranges that may repeat. Its JSON form is
 * {"ranges": [{"start": "2024-05-01 09:00:00", "end": "2024-05-01 17:00:00",
 * "repeat": {"days": 1}, "until": "2024-09-30 09:00:00"}]}; "repeat" (keys years, months, weeks,
 * days, hours, minutes, seconds) and "until" (the last start) are optional.
 */
public class ScheduleType implements Type.Data<ScheduleType, PrimitiveWrapper.String> {

    /**
     * All three creation paths parse through fromJson. They differ only in how a bad schedule is
     * reported: null for scripts, CorruptPrimitive for primitives, IllegalStateException for
     * parcels.
     */
    public static cynelia.com.occasio.io.types.Creator.Data<ScheduleType> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<ScheduleType>() {

        @Override
        public ScheduleType with(JavaScriptValue javaScriptValue) {
            // Scripts give the same structure as the JSON form.
            try {
                // When the script gives something other than a map at the top, such as an array or
                // a string, the cast fails with ClassCastException, and that is caught below.
                return fromJson((JSONObject) toJson(javaScriptValue));
            } catch (JSONException | CorruptPrimitive | IncorrectPrimitiveType | ClassCastException e) {
                // A missing "ranges" key, an unreadable date, an end before its start or a wrong
                // shape all give null here instead of an exception.
                return null;
            }
        }

        @Override
        public ScheduleType withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType, CorruptPrimitive {
            if (!(primitiveWrapper instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            try {
                // Unparsable JSON, a missing "ranges" key and a null text all become
                // CorruptPrimitive. A CorruptPrimitive or IncorrectPrimitiveType thrown by
                // fromJson passes through unchanged.
                return fromJson(new JSONObject(((PrimitiveWrapper.String) primitiveWrapper).getPrimitive()));
            } catch (JSONException | NullPointerException e) {
                throw new CorruptPrimitive();
            }
        }

        @Override
        public ScheduleType createFromParcel(Parcel source) {
            try {
                return fromJson(new JSONObject(source.readString()));
            } catch (JSONException | CorruptPrimitive | IncorrectPrimitiveType e) {
                // writeToParcel writes the JSON form this reads, so this does not happen.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public ScheduleType[] newArray(int size) {
            return new ScheduleType[size];
        }
    };

    /**
     * UNIT_KEYS and UNITS are parallel arrays: index 3 pairs "days" with Period.Type.Day.
     * Reordering one array without the other maps a JSON key to the wrong unit.
     */
    private static final String[] UNIT_KEYS = {"years", "months", "weeks", "days", "hours", "minutes", "seconds"};
    private static final Period.Type[] UNITS = {Period.Type.Year, Period.Type.Month, Period.Type.Week, Period.Type.Day, Period.Type.Hour, Period.Type.Minute, Period.Type.Second};

    /**
     * Equality, hashing, primitives and parcels all use this object's text, not the parsed ranges.
     * Extra keys therefore make two schedules unequal even when their ranges match.
     */
    private final JSONObject json;
    private final Schedule<DateTimeType, Period.Type> ranges;

    private ScheduleType(JSONObject json, Schedule<DateTimeType, Period.Type> ranges) {
        this.json = json;
        this.ranges = ranges;
    }

    /**
     * Reads every entry of "ranges" in order, and each entry must have "start" and "end" strings.
     * An empty array gives a Schedule with no rules. A missing "ranges" key, or an entry that is
     * not an object, throws JSONException.
     */
    static ScheduleType fromJson(JSONObject json) throws JSONException, IncorrectPrimitiveType, CorruptPrimitive {
        final JSONArray rangesJson = json.getJSONArray("ranges");
        final List<Schedule.Rule<DateTimeType, Period.Type>> rules = new ArrayList<>();
        for (int i = 0; i < rangesJson.length(); i++) {
            final JSONObject rangeJson = rangesJson.getJSONObject(i);
            final DateTimeType start = parseDateTime(rangeJson.getString("start"));
            final DateTimeType end = parseDateTime(rangeJson.getString("end"));
            // A range whose end isLessThan its start is rejected.
            if (end.isLessThan(start)) {
                throw new CorruptPrimitive();
            }
            // optJSONObject gives null when "repeat" is absent or is not an object, so either case
            // yields a rule with no repeat. "until" is parsed even when there is no repeat.
            final JSONObject repeatJson = rangeJson.optJSONObject("repeat");
            final String until = rangeJson.optString("until", null);
            rules.add(new Schedule.Rule<>(
                    new Range<>(start, end),
                    repeatJson == null ? null : parsePeriod(repeatJson),
                    until == null ? null : parseDateTime(until)));
        }
        // Keeps the JSON exactly as it was passed in, not a copy rebuilt from the rules.
        return new ScheduleType(json, new Schedule<>(rules));
    }

    /**
     * Dates go through DateTimeType's own primitive creator, so they accept the same text format
     * as DateTimeType values. Its exceptions reach the caller.
     */
    private static DateTimeType parseDateTime(String text) throws IncorrectPrimitiveType, CorruptPrimitive {
        return DateTimeType.CREATOR.withPrimitive(new PrimitiveWrapper.String(text));
    }

    /**
     * Keys not in UNIT_KEYS are ignored, and a present unit whose value is not an integer throws
     * JSONException. For example, {"weeks": 2, "hours": 12} gives {Week=2, Hour=12}, and an empty
     * object gives a Period with no amounts.
     */
    private static Period<Period.Type> parsePeriod(JSONObject json) throws JSONException {
        final Map<Period.Type, Integer> amounts = new EnumMap<>(Period.Type.class);
        for (int i = 0; i < UNIT_KEYS.length; i++) {
            if (json.has(UNIT_KEYS[i])) {
                amounts.put(UNITS[i], json.getInt(UNIT_KEYS[i]));
            }
        }
        return new Period<>(amounts);
    }

    /**
     * The schedule's ranges; filter gives those not yet over at a time, earliest first.
     */
    public Schedule<DateTimeType, Period.Type> getRanges() {
        // Returns the Schedule built in fromJson; nothing rebuilds it later.
        return this.ranges;
    }

    @Override
    public boolean isEqualTo(ScheduleType other) {
        return other != null && this.json.toString().equals(other.json.toString());
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // The text here is what withPrimitive parses back.
        return new PrimitiveWrapper.String(this.json.toString());
    }

    /**
     * Scripts see the same structure as the JSON form.
     */
    @Override
    public JavaScriptValue createJavaScriptValue() {
        return toJavaScriptValue(this.json);
    }

    /**
     * Converts a script value to JSON recursively, checking map, array, number, boolean and then
     * string. Map entries whose value is null are dropped. Any other kind of value becomes
     * JSONObject.NULL.
     */
    private static Object toJson(JavaScriptValue value) throws JSONException {
        if (value.isMap()) {
            final JSONObject object = new JSONObject();
            for (Map.Entry<String, JavaScriptValue> entry : value.asMap().entrySet()) {
                if (entry.getValue() != null) {
                    object.put(entry.getKey(), toJson(entry.getValue()));
                }
            }
            return object;
        } else if (value.isArray()) {
            final JSONArray array = new JSONArray();
            for (JavaScriptValue item : value.asArray()) {
                array.put(toJson(item));
            }
            return array;
        } else if (value.isNumber()) {
            return value.asNumber();
        } else if (value.isBoolean()) {
            return value.asBoolean();
        } else if (value.isString()) {
            return value.asString();
        }
        return JSONObject.NULL;
    }

    /**
     * The reverse of toJson. Object keys go into a HashMap, so scripts get no key order. null and
     * JSONObject.NULL become the empty value.
     */
    private static JavaScriptValue toJavaScriptValue(Object json) {
        if (json instanceof JSONObject) {
            final Map<String, JavaScriptValue> fields = new HashMap<>();
            final Iterator<String> keys = ((JSONObject) json).keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                fields.put(key, toJavaScriptValue(((JSONObject) json).opt(key)));
            }
            return JavaScriptValueFactory.create(fields);
        } else if (json instanceof JSONArray) {
            final List<JavaScriptValue> items = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                items.add(toJavaScriptValue(((JSONArray) json).opt(i)));
            }
            return JavaScriptValueFactory.create(items);
        } else if (json == null || json == JSONObject.NULL) {
            return JavaScriptValueFactory.create();
        }
        // Strings, numbers and booleans are left at this point. The cast picks the single-value
        // factory instead of the map or list overloads.
        return JavaScriptValueFactory.create((Object) json);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ScheduleType && this.isEqualTo((ScheduleType) obj);
    }

    @Override
    public int hashCode() {
        // Hashes the same text that isEqualTo compares, so equal schedules get equal hashes.
        return this.json.toString().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the JSON text goes into the parcel, and createFromParcel parses it again.
        dest.writeString(this.json.toString());
    }
}
