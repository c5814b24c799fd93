/*
 * Holds one language's separators and fraction-digit limits and formats numbers with them,
 * independent of the device locale. It can be built from a JSON object, where each missing key
 * falls back to a default, or rebuilt from a Parcel.
 */
package cynelia.com.occasio.scream.localization;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Number-format settings of a language (separators and fraction digits), carried by the texts of
 * its locale table.
 */
public class DecimalProperties implements Parcelable {
    private final char mDecimalSeparator;
    private final char mGroupingSeparator;
    private final int mMinimumFractionDigits;
    private final int mMaximumFractionDigits;

    public DecimalProperties(char decimalSeparator, char groupingSeparator, int minimumFractionDigits, int maximumFractionDigits) {
        this.mDecimalSeparator = decimalSeparator;
        this.mGroupingSeparator = groupingSeparator;
        this.mMinimumFractionDigits = minimumFractionDigits;
        this.mMaximumFractionDigits = maximumFractionDigits;
    }

    /**
     * Reads "decimal_separator", "grouping_separator", "minimum_fraction_digits" and
     * "maximum_fraction_digits"; null for a null json.
     */
    public static DecimalProperties fromJson(JSONObject json) {
        if (json == null) return null;
        // Only the first character of each separator string is used.
        return new DecimalProperties(
                json.optString("decimal_separator", ".").charAt(0),
                json.optString("grouping_separator", ",").charAt(0),
                json.optInt("minimum_fraction_digits", 0),
                json.optInt("maximum_fraction_digits", 3));
    }

    public String format(double number) {
        // Starting from Locale.ROOT means that symbols not set here, such as the minus sign, do
        // not vary with the device.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ROOT);
        symbols.setDecimalSeparator(mDecimalSeparator);
        symbols.setGroupingSeparator(mGroupingSeparator);
        // "#,##0" groups digits by three and always shows at least one integer digit. For example,
        // with decimal ',', grouping '.', and 0 to 2 fraction digits, 1234.5 becomes "1.234,5".
        DecimalFormat format = new DecimalFormat("#,##0", symbols);
        format.setMinimumFractionDigits(mMinimumFractionDigits);
        format.setMaximumFractionDigits(mMaximumFractionDigits);
        return format.format(number);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four values are written in this order, and createFromParcel must read them in the
        // same order. The chars are stored as ints.
        dest.writeInt(mDecimalSeparator);
        dest.writeInt(mGroupingSeparator);
        dest.writeInt(mMinimumFractionDigits);
        dest.writeInt(mMaximumFractionDigits);
    }

    public static final Parcelable.Creator<DecimalProperties> CREATOR = new Parcelable.Creator<DecimalProperties>() {
        @Override
        public DecimalProperties createFromParcel(Parcel source) {
            // Java evaluates arguments from left to right, so the four reads follow the order of
            // writeToParcel.
            return new DecimalProperties((char) source.readInt(), (char) source.readInt(), source.readInt(), source.readInt());
        }

        @Override
        public DecimalProperties[] newArray(int size) {
            return new DecimalProperties[size];
        }
    };
}
