/*
 * Identifies a record by an ID paired with a Source that says whether the record is global or
 * user-created. The ID is either an Int or a UUID, held in the sealed IDType. Its companion parses
 * IDs from JSON, strings and JavaScript values by trying the integer form first and falling back
 * to a UUID. Both IDType and RecordIdentifier are Parcelable: the identifier is written as a
 * nested parcelable followed by the Source ordinal, and the parcel constructor reads them back in
 * that order. Equality and hashing combine the ID with the source.
 */
package cynelia.com.occasio.scream.schema

import android.os.Parcel
import android.os.Parcelable
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory
import java.util.Locale
import java.util.Objects
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Two identifiers with the same ID but different sources count as different records.
 */
class RecordIdentifier(val identifier: IDType, val source: Source) : Parcelable {
    enum class Source {
        Global, User;

        companion object {
            @JvmStatic
            fun fromString(type: String) : Source? {
                // Matching is case-insensitive through Locale.ROOT, so "USER" maps to User; any
                // other text gives null rather than throwing.
                return when(type.lowercase(Locale.ROOT)) {
                    "user"  -> User
                    "global" -> Global
                    else -> null
                }
            }
        }
    }

    /**
     * Each subclass writes only its own value. Parcel.writeParcelable in
     * RecordIdentifier.writeToParcel also records the concrete class, which lets readParcelable
     * pick the matching CREATOR.
     */
    sealed class IDType : Parcelable {
        data class Numeric(val id: Int) : IDType() {
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(id)
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun toString(): String {
                return id.toString()
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Numeric) {
                    return false
                }

                return id == other.id
            }

            /**
             * Hashes the id alone, which matches equals comparing only id.
             */
            override fun hashCode(): Int {
                return id
            }

            override val javaScriptValue: JavaScriptValue
                get() = JavaScriptValueFactory.create(this.id)

            override val unwrapped: Any
                get() = this.id

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<Numeric> {
                    override fun createFromParcel(parcel: Parcel): Numeric {
                        return Numeric(parcel.readInt())
                    }

                    override fun newArray(size: Int): Array<Numeric?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        data class Uuid(val uuid: UUID) : IDType() {
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // The UUID is stored as a Serializable, so createFromParcel must read it back with
                // readSerializable.
                parcel.writeSerializable(uuid)
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun toString(): String {
                return uuid.toString()
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Uuid) {
                    return false
                }

                if (uuid != other.uuid) {
                    return false
                }

                return true
            }

            override fun hashCode(): Int {
                return uuid.hashCode()
            }

            override val javaScriptValue: JavaScriptValue
                get() = JavaScriptValueFactory.create(this.uuid.toString())

            /**
             * Returns the string form, like javaScriptValue does, so a UUID ID is exposed as text
             * while a Numeric ID stays an Int.
             */
            override val unwrapped: Any?
                get() = this.uuid.toString()

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<Uuid> {
                    override fun createFromParcel(parcel: Parcel): Uuid {
                        return Uuid(parcel.readSerializable() as UUID)
                    }

                    override fun newArray(size: Int): Array<Uuid?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        companion object {
            @JvmStatic
            fun fromJson(json: JSONObject) : IDType {
                return fromJsonWithKey(json, "_id");
            }
            @JvmStatic
            fun fromJsonWithKey(json: JSONObject, key: String) : IDType {
                // JSONObject.getInt accepts numbers and numeric strings such as "42", giving
                // Numeric. Any other value falls to the UUID branch, where a missing key or
                // non-UUID text throws.
                try {
                    return Numeric(json.getInt(key));
                } catch (e: JSONException) {
                    return Uuid(UUID.fromString(json.getString(key).lowercase()));
                }
            }

            @JvmStatic
            fun fromString(idType: String): IDType {
                // Example: "17" becomes Numeric(17), but "3000000000" overflows toInt and goes to
                // UUID.fromString, which throws IllegalArgumentException.
                return try {
                    Numeric(idType.toInt())
                } catch (e: NumberFormatException) {
                    Uuid(UUID.fromString(idType.lowercase(Locale.ROOT)))
                }
            }

            @JvmStatic
            fun identifierArrayFromJson(jsonArray: JSONArray): ArrayList<IDType> {
                val identifiers = ArrayList<IDType>()

                if (jsonArray.length() > 0) {
                    for (i in 0 until jsonArray.length()) {
                        // Each element is tried as an int first, so a mixed array yields Numeric
                        // and Uuid entries in input order.
                        try {
                            identifiers.add(Numeric(jsonArray.getInt(i)))
                        } catch(e : JSONException) {
                            identifiers.add(Uuid(UUID.fromString(jsonArray.getString(i).lowercase())))
                        }
                    }
                }

                return identifiers
            }

            @JvmStatic
            fun fromJavaScriptValue(javaScriptValue: JavaScriptValue): IDType {
                // Numbers become Numeric via toInt and strings become Uuid; any other kind of
                // value reaches the throw below.
                if(javaScriptValue.isNumber) {
                    return Numeric((javaScriptValue.asNumber())!!.toInt());
                } else if (javaScriptValue.isString) {
                    return Uuid(UUID.fromString((javaScriptValue.asString())!!.lowercase()));
                }

                throw IllegalArgumentException("Unsupported JavaScript Value");
            }
        }

        abstract val javaScriptValue : JavaScriptValue;

        abstract val unwrapped : Any?;
    }

    /**
     * Reads in the order writeToParcel wrote: the IDType first, then the Source ordinal, which
     * indexes Source.values(). Reordering the enum constants would change what stored ordinals
     * mean.
     */
    constructor(parcel: Parcel) : this(parcel.readParcelable<IDType>(IDType::class.java.classLoader)!!, Source.values()[parcel.readInt()])

    /**
     * Compares the same two fields that hashCode hashes, keeping equal identifiers in the same
     * hash bucket.
     */
    override fun equals(obj: Any?): Boolean {
        return if (obj is RecordIdentifier) {
            identifier == obj.identifier &&
            this.source == obj.source;
        } else {
            false;
        }
    }

    /**
     * Yields the lowercase names that Source.fromString accepts, so the text round-trips back to
     * the same Source.
     */
    val sourceAsString : String
        get() {
            return when (source) {
                Source.User -> "user"
                Source.Global -> "global"
            }
        }

    /**
     * Example: a user record with Numeric(42) gives "u42"; a global one with a UUID gives "g"
     * followed by the UUID string.
     */
    val description : String
        get() {
            return when (source) {
                Source.User -> "u"
                Source.Global -> "g"
            } + this.identifier.toString();
        }

    override fun hashCode(): Int {
        return Objects.hash(identifier, source)
    }

    val isUserCreation : Boolean
        get() {
            return when(source) {
                Source.User -> true
                Source.Global -> false
            }
        }

    override fun toString(): String {
        return "id: $identifier, source: $source";
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(identifier, flags)
        // With the current declaration order, Global is written as 0 and User as 1.
        parcel.writeInt(source.ordinal);
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR produces the static CREATOR field that Parcelable requires for
     * RecordIdentifier.
     */
    companion object CREATOR : Parcelable.Creator<RecordIdentifier> {
        override fun createFromParcel(parcel: Parcel): RecordIdentifier {
            return RecordIdentifier(parcel)
        }

        override fun newArray(size: Int): Array<RecordIdentifier?> {
            return arrayOfNulls(size)
        }
    }
}
