/*
 * Creates text values from three sources: a JavaScript string, a string or number primitive, and a
 * parcel holding the string followed by the DecimalProperties. DecimalProperties can only arrive
 * through the parcel path or the two-argument constructor; the JavaScript and primitive paths
 * leave them null. The string itself is held and read back through BaseText.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.localization.DecimalProperties;

import common.parcel.util.ParcelHelper;

/**
 * Plain text value built on {@link BaseText}, optionally carrying
 * {@link DecimalProperties}.
 */
public class Text extends BaseText<Text> {

    public static cynelia.com.occasio.io.types.Creator.Data<Text> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Text>() {

        @Override
        public Text with(JavaScriptValue javaScriptValue) {
            final String text = javaScriptValue.asString();
            // A JavaScript value with no string form yields null instead of a Text.
            return text != null ? new Text(text) : null;
        }

        @Override
        public Text withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType {
            if(primitiveWrapper instanceof PrimitiveWrapper.String) {
                return new Text(((PrimitiveWrapper.String) primitiveWrapper).getPrimitive());
            }
            if(primitiveWrapper instanceof PrimitiveWrapper.Number) {
                // The text is the number's toString form, so a Double 2.5 becomes "2.5" and an
                // Integer 3 becomes "3".
                return new Text(primitiveWrapper.getPrimitive().toString());
            }
            throw new IncorrectPrimitiveType();
        }

        @Override
        public Text createFromParcel(Parcel source) {
            // Read order must match writeToParcel: the string first, then the DecimalProperties
            // through ParcelHelper.
            return new Text(
                    source.readString(),
                    ParcelHelper.readParcelable(source, DecimalProperties.class)
            );
        }

        @Override
        public Text[] newArray(int size) {
            return new Text[size];
        }
    };

    /**
     * Optional decimal properties; {@code null} when not given.
     */
    private final DecimalProperties decimalProperties;

    /**
     * Used by the JavaScript and primitive paths, which have no DecimalProperties to pass.
     */
    public Text(String value) {
        super(value);
        this.decimalProperties = null;
    }

    public Text(String value, DecimalProperties decimalProperties) {
        super(value);
        this.decimalProperties = decimalProperties;
    }

    public DecimalProperties getDecimalProperties() {
        return this.decimalProperties;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getValue());
        // Written after the string so that createFromParcel can read the two back in the same
        // order.
        ParcelHelper.writeParcelable(dest, flags, this.decimalProperties);
    }
}
