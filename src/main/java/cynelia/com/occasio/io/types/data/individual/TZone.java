/*
 * Represents a time zone by its identifier string and moves it between a JavaScript "TimeZone"
 * object with an identifier property, a string primitive, and a parcel holding just the string.
 * The string primitive path checks that the identifier appears in TimeZone.getAvailableIDs and
 * throws CorruptPrimitive otherwise. The constructor is private, so instances come from CREATOR.
 * The java.util.TimeZone is resolved from the identifier on first use and cached, and equality and
 * hashing use the identifier alone.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.HashUtils;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TZone implements Type.Data<TZone, PrimitiveWrapper.String> {

    public static cynelia.com.occasio.io.types.Creator.Data<TZone> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<TZone>() {

        @Override
        public TZone with(JavaScriptValue javaScriptValue) {
            final Map<String, JavaScriptValue> properties = javaScriptValue.asMap();
            // Takes the same "identifier" key that createJavaScriptValue writes, so a value
            // round-trips through JavaScript unchanged.
            final String identifier = JavaScriptUtils.getString(properties, "identifier");
            return new TZone(identifier);
        }

        @Override
        public TZone withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType, CorruptPrimitive {
            if(primitiveWrapper instanceof PrimitiveWrapper.String) {
                final PrimitiveWrapper.String timeZone = (PrimitiveWrapper.String) primitiveWrapper;
                final String identifier = timeZone.getPrimitive();
                // TimeZone.getTimeZone falls back to GMT for an unknown identifier, so acceptance
                // is decided by the isAvailableId test inside; "Europe/Paris" passes, a misspelt
                // name throws CorruptPrimitive.
                if(TimeZone.getTimeZone(identifier) != null) {
                    if(TZone.isAvailableId(timeZone.getPrimitive())) {
                        return new TZone(identifier);
                    }
                    throw new CorruptPrimitive();
                }
                else {
                    throw new CorruptPrimitive();
                }
            }

            throw new IncorrectPrimitiveType();
        }

        @Override
        public TZone createFromParcel(Parcel source) {
            // Reads the single string written by writeToParcel.
            return new TZone(source.readString());
        }

        @Override
        public TZone[] newArray(int size) {
            return new TZone[size];
        }
    };

    /**
     * Linear scan over every identifier the platform lists, matching exactly and case-sensitively
     * and skipping null entries.
     */
    private static boolean isAvailableId(String foundDefault) {
        for(String availableId : TimeZone.getAvailableIDs()) {
            if(availableId != null && availableId.equals(foundDefault)) {
                return true;
            }
        }
        return false;
    }

    private final String identifier;

    private TimeZone timeZone;

    /**
     * Resolved once and cached; an identifier the platform does not know resolves to GMT through
     * TimeZone.getTimeZone.
     */
    public TimeZone getTimeZone() {
        if(this.timeZone == null) {
            this.timeZone = TimeZone.getTimeZone(this.identifier);
        }

        return this.timeZone;
    }

    private TZone(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public int describeContents() {
        return HashUtils.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identifier);
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        Map<String, JavaScriptValue> properties = new HashMap<>();
        properties.put("identifier", JavaScriptValueFactory.create(this.identifier));
        return JavaScriptEnvironment.getInstance().createValue("TimeZone", properties);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TZone && this.isEqualTo((TZone) obj);
    }

    @Override
    public int hashCode() {
        // A null identifier hashes to 0.
        return this.identifier == null ? 0 : this.identifier.hashCode();
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.identifier);
    }

    @Override
    public boolean isEqualTo(TZone arg) {
        // Compares identifier strings exactly, so two names for the same zone, such as "UTC" and
        // "Etc/UTC", count as different.
        return arg != null && arg.identifier.equals(this.identifier);
    }
}
