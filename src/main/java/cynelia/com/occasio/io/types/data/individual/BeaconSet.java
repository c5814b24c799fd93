/*
 * Describes a set of iBeacons by uuid, major and minor, where a null uuid or a major or minor of
 * -1 matches any value. It filters beacons through matchesBeacon, converts to a script-side Beacon
 * object, and is written to and read from a Parcel. CREATOR also builds one from a JSON string
 * primitive or from a script object, each of which must carry type "ibeacon".
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;
import android.text.TextUtils;

import cynelia.com.occasio.io.types.HashUtils;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.region.beacon.manager.Beacon;
import cynelia.com.occasio.region.beacon.manager.BeaconManager.BeaconObserver.BeaconFilter;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BeaconSet
    implements
    Type.Data<BeaconSet, PrimitiveWrapper.Void>,
    BeaconFilter
{
    public BeaconSet(String uuid, int major, int minor)
    {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    /**
     * Null acts as the uuid wildcard; the string is kept as given, in its own letter case.
     */
    private final String uuid;
    /**
     * -1 acts as the major wildcard, and the same holds for minor.
     */
    private final int major;
    private final int minor;

    @Override
    public UUID getUuid()
    {
        // The string is parsed on every call; the null wildcard gives null. A uuid that is not in
        // UUID form throws IllegalArgumentException.
        return this.uuid == null ? null : UUID.fromString(this.uuid);
    }


    private boolean matchesUuid(String given)
    {
        // TextUtils.equals is case-sensitive, so a set uuid matches only a beacon uuid string
        // written in the same letter case.
        return this.uuid == null || TextUtils.equals(this.uuid, given);
    }

    private boolean matchesMajor(int given)
    {
        return this.major == -1 || this.major == given;
    }

    private boolean matchesMinor(int given)
    {
        return this.minor == -1 || this.minor == given;
    }

    @Override
    public boolean matchesBeacon(Beacon beacon)
    {
        // All three parts must match; for example a set with major 5 and minor -1 accepts any
        // beacon with that uuid and major 5, whatever its minor.
        return this.matchesUuid(beacon.getUuid()) && this.matchesMajor(beacon.getMajor()) && this.matchesMinor(beacon.getMinor());
    }

    @Override
    public PrimitiveWrapper.Void getPrimitiveWrapper()
    {
        // No primitive value is produced; the set is carried as a Void wrapper.
        return new PrimitiveWrapper.Void();
    }

    @Override
    public JavaScriptValue createJavaScriptValue()
    {
        final Map<String, JavaScriptValue> fields = new HashMap<>();

        fields.put("beaconType", JavaScriptValueFactory.create("ibeacon"));
        // The uuid is sent upper-cased; the wildcard is sent as null.
        fields.put("uuid", JavaScriptValueFactory.create(this.uuid == null ? null : this.uuid.toUpperCase()));
        fields.put("major", JavaScriptValueFactory.create(Integer.valueOf(this.major)));
        fields.put("minor", JavaScriptValueFactory.create(Integer.valueOf(this.minor)));

        // The object is built through the shared environment's Beacon type; the -1 wildcards are
        // passed on as plain numbers.
        return JavaScriptEnvironment.getInstance().createValue("Beacon", fields);
    }

    @Override
    public boolean isEqualTo(BeaconSet value)
    {
        // Compares the fields exactly, so a wildcard only equals the same wildcard.
        return value != null && (
            TextUtils.equals(this.uuid, value.uuid) &&
            this.major == value.major &&
            this.minor == value.minor
        );
    }

    @Override
    public int describeContents()
    {
        return HashUtils.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes the uuid string as given, so a null wildcard and its letter case survive.
        dest.writeString(this.uuid);
        dest.writeInt(this.major);
        dest.writeInt(this.minor);
    }

    @Override
    public String toString()
    {
        // Wildcards show as asterisks, so uuid U with major 5 and minor -1 prints as "BeaconSet: U
        // 5 *"; a null uuid prints as null.
        return "BeaconSet: " + this.uuid + " " + (this.major == -1 ? "*" : this.major) + " " + (this.minor == -1 ? "*" : this.minor);
    }

    @Override
    public boolean equals(Object value)
    {
        return value instanceof BeaconSet && this.isEqualTo((BeaconSet) value);
    }

    @Override
    public int hashCode()
    {
        // Uses the same three fields as isEqualTo, so equal sets hash alike.
        return Objects.hash(this.uuid, this.major, this.minor);
    }

    public static cynelia.com.occasio.io.types.Creator.Data<BeaconSet> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<BeaconSet>()
    {
        @Override
        public BeaconSet[] newArray(int size)
        {
            return new BeaconSet[size];
        }

        @Override
        public BeaconSet createFromParcel(Parcel source)
        {
            // Reads uuid, major, minor in the order writeToParcel wrote them; Java's left-to-right
            // argument evaluation keeps that order.
            return new BeaconSet(source.readString(), source.readInt(), source.readInt());
        }

        @Override
        public BeaconSet withPrimitive(PrimitiveWrapper value)
        {
            try
            {
                if (!(value instanceof PrimitiveWrapper.String))
                {
                    throw new IncorrectPrimitiveType();
                }

                try
                {
                    // The primitive must be a JSON object string with the keys type, uuid, major
                    // and minor.
                    final JSONObject json = new JSONObject(((PrimitiveWrapper.String) value).getPrimitive());

                    switch (json.optString("type"))
                    {
                        case "ibeacon":
                        {
                            final String uuid = json.optString("uuid");
                            // A missing or empty uuid is rejected, so this path never produces the
                            // uuid wildcard.
                            if (TextUtils.isEmpty(uuid))
                            {
                                throw new CorruptPrimitive();
                            }

                            // A missing or unconvertible major or minor becomes -1, the wildcard;
                            // for example type ibeacon, uuid U and major 5 gives major 5 and
                            // matches any minor.
                            final int major = json.optInt("major", -1);
                            final int minor = json.optInt("minor", -1);

                            return new BeaconSet(uuid, major, minor);
                        }

                        default:
                        {
                            throw new IncorrectPrimitiveType();
                        }
                    }
                }
                catch (JSONException e)
                {
                    // Malformed JSON is reported as IncorrectPrimitiveType after its stack trace
                    // is printed.
                    e.printStackTrace();
                    throw new IncorrectPrimitiveType();
                }
            }
            catch (Throwable thrown)
            {
                // Rethrows whatever was thrown, unchanged and without wrapping.
                throw this.sneakyThrow(thrown);
            }
        }

        @Override
        public BeaconSet with(JavaScriptValue value)
        {
            try
            {
                final Map<String, JavaScriptValue> fields = value.asMap();

                switch (JavaScriptUtils.getString(fields, "type"))
                {
                    case "ibeacon":
                    {
                        final String uuid = JavaScriptUtils.getString(fields, "uuid");

                        // A missing major or minor falls back to -1, the wildcard; a present value
                        // is read as a number and converted with intValue.
                        final Integer major = (Integer) JavaScriptUtils.getProperty(fields, "major", -1, _value -> _value.asNumber().intValue());
                        final Integer minor = (Integer) JavaScriptUtils.getProperty(fields, "minor", -1, _value -> _value.asNumber().intValue());

                        return new BeaconSet(uuid, major, minor);
                    }

                    default:
                    {
                        // Any type other than ibeacon is rejected.
                        throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
                    }
                }
            }
            catch (Throwable thrown)
            {
                throw this.sneakyThrow(thrown);
            }
        }

        // Rethrows checked exceptions without declaring them
        @SuppressWarnings("unchecked")
        private <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E
        {
            throw (E) thrown;
        }
    };
}
