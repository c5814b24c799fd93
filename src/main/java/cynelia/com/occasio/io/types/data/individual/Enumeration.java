/*
 * Holds one enumeration case as text, built from a script string, a string primitive or a parcel.
 * Its raw value and its parcel form are the stored text, unchanged.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;

/**
 * The "Enum" data type: one case of an enumeration, held by its raw text.
 */
public class Enumeration extends BaseText<Enumeration> {

    /**
     * A script value that yields no string gives null. A number or any other non-string primitive
     * throws IncorrectPrimitiveType instead of being converted.
     */
    public static cynelia.com.occasio.io.types.Creator.Data<Enumeration> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Enumeration>() {

        @Override
        public Enumeration with(JavaScriptValue javaScriptValue) {
            final String text = javaScriptValue.asString();
            return text != null ? new Enumeration(text) : null;
        }

        @Override
        public Enumeration withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType {
            if(primitiveWrapper instanceof PrimitiveWrapper.String) {
                return new Enumeration(((PrimitiveWrapper.String) primitiveWrapper).getPrimitive());
            }
            throw new IncorrectPrimitiveType();
        }

        @Override
        public Enumeration createFromParcel(Parcel source) {
            // Mirrors the single string written by writeToParcel; a null value is written and read
            // back as null.
            return new Enumeration(source.readString());
        }

        @Override
        public Enumeration[] newArray(int size) {
            return new Enumeration[size];
        }
    };

    public Enumeration(String value) {
        super(value);
    }

    /**
     * The case name as written in the definition, e.g. "powered_on".
     */
    public String getRawValue() {
        return this.getValue();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getValue());
    }

    @Override
    public int hashCode() {
        // Reads the inherited value field directly, so a null case hashes to 0 rather than
        // throwing.
        return this.value == null ? 0 : this.value.hashCode();
    }
}
