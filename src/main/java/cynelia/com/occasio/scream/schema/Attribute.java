/*
 * Describes one named schema attribute by its type name and the typed creator that TypeCreators
 * resolves from that name. It can be built from a JSON object's "type" field or directly from a
 * name and a type string. Only the name and the type name go into a parcel, and CREATOR rebuilds
 * the creator on read by resolving the type name again.
 */
package cynelia.com.occasio.scream.schema;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCreators;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class Attribute<T extends Type.Data> implements Parcelable {
    private final String mAttributeName;
    private final cynelia.com.occasio.io.types.Creator.Data<T> mDataType;
    private final String mTypeName;

    public Attribute(String name, final JSONObject json) {
        try {
            this.mAttributeName = name;
            // A null object is turned into a JSONException so that it leaves through the same
            // unchecked rethrow as a missing "type" field.
            if (json == null) throw new JSONException("null json");
            this.mTypeName = json.getString("type");
            this.mDataType = TypeCreators.typedCreatorFor(this.mTypeName);
            // Unlike the two-string constructor, this path fails when no creator is registered for
            // the type name.
            if (this.mDataType == null) {
                throw new JSONException("Type not found: " + this.mTypeName);
            }
        } catch (JSONException e) {
            // sneakyThrow never returns, and its RuntimeException return type lets the throw
            // statement end this branch for the compiler while the checked JSONException
            // propagates undeclared.
            throw sneakyThrow(e);
        }
    }

    public cynelia.com.occasio.io.types.Creator.Data<T> getDataType() {
        return this.mDataType;
    }

    public String getName() {
        return this.mAttributeName;
    }

    public String getTypeName() {
        return this.mTypeName;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.mAttributeName);
        parcel.writeString(this.mTypeName);
    }

    public static final Parcelable.Creator<Attribute> CREATOR = new Parcelable.Creator<Attribute>() {
        public Attribute createFromParcel(Parcel source) {
            // The reads must run in the same order as writeToParcel writes: the name first, then
            // the type name.
            return new Attribute(source.readString(), source.readString());
        }

        public Attribute[] newArray(int size) {
            return new Attribute[size];
        }
    };

    public Attribute(String name, String typeString) {
        this.mAttributeName = name;
        this.mTypeName = typeString;
        this.mDataType = TypeCreators.typedCreatorFor(this.mTypeName);
    }

    // Rethrows a checked exception without declaring it.
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
