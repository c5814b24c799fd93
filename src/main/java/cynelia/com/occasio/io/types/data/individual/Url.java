/*
 * Wraps an address as plain text in a BaseText data type, created from a script string, a string
 * primitive or a parcel. Nothing here checks that the text is a well-formed address.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;

/**
 * The "URL" data type: an address held as its text.
 */
public class Url extends BaseText<Url> {

    public static cynelia.com.occasio.io.types.Creator.Data<Url> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Url>() {

        @Override
        public Url with(JavaScriptValue javaScriptValue) {
            final String text = javaScriptValue.asString();
            // When the script value gives no string, the result is null, not a Url.
            return text != null ? new Url(text) : null;
        }

        @Override
        public Url withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType {
            if(primitiveWrapper instanceof PrimitiveWrapper.String) {
                // The primitive's text is taken as is.
                return new Url(((PrimitiveWrapper.String) primitiveWrapper).getPrimitive());
            }
            throw new IncorrectPrimitiveType();
        }

        @Override
        public Url createFromParcel(Parcel source) {
            // The parcel holds only the text, one string, as written by writeToParcel.
            return new Url(source.readString());
        }

        @Override
        public Url[] newArray(int size) {
            return new Url[size];
        }
    };

    public Url(String value) {
        super(value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getValue());
    }

    @Override
    public int hashCode() {
        // A null text hashes to 0 instead of throwing.
        return this.value == null ? 0 : this.value.hashCode();
    }
}
