/*
 * Holds a web page address as plain text in a BaseText data type. It can be built from a script
 * string, a string primitive or a parcel, with no check on the address's form.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;

/**
 * The "Website" data type: the address of a web page, held as its text.
 */
public class Website extends BaseText<Website> {

    public static cynelia.com.occasio.io.types.Creator.Data<Website> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Website>() {

        @Override
        public Website with(JavaScriptValue javaScriptValue) {
            final String text = javaScriptValue.asString();
            // A script value with no string form gives null instead of a Website.
            return text != null ? new Website(text) : null;
        }

        @Override
        public Website withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType {
            if(primitiveWrapper instanceof PrimitiveWrapper.String) {
                // Takes the primitive's text unchanged; any other primitive kind is rejected
                // below.
                return new Website(((PrimitiveWrapper.String) primitiveWrapper).getPrimitive());
            }
            throw new IncorrectPrimitiveType();
        }

        @Override
        public Website createFromParcel(Parcel source) {
            // Reads back the single string that writeToParcel wrote.
            return new Website(source.readString());
        }

        @Override
        public Website[] newArray(int size) {
            return new Website[size];
        }
    };

    public Website(String value) {
        super(value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getValue());
    }

    @Override
    public int hashCode() {
        // A null text hashes to 0; otherwise the hash is that of the text.
        return this.value == null ? 0 : this.value.hashCode();
    }
}
