/*
 * Stores a currency code and a double amount, and gives them comparison and arithmetic by the
 * Number data type. The currency decides how many minor digits count. Equality and hashing round
 * the amount to minor units, and the text primitive prints exactly that many digits, while
 * comparisons and arithmetic use the raw double. Orderings across different currencies are all
 * false, and arithmetic keeps the currency. Script objects carry "currency" and "amount"; the
 * parcel holds the code, then the amount.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.utils.DisplayUtils;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The "Money" data type: an amount in a currency, in major units (12.5 EUR is twelve euros fifty).
 * The text form is the ISO 4217 code, a space and the amount, e.g. "EUR 12.50".
 */
public class Money implements Type.Comparable<Money, PrimitiveWrapper.String>, Type.Multipliable<Money, PrimitiveWrapper.String> {

    public static cynelia.com.occasio.io.types.Creator.Data<Money> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Money>() {

        @Override
        public Money with(JavaScriptValue javaScriptValue) {
            final Map<String, JavaScriptValue> fields = javaScriptValue.asMap();
            final String currency = JavaScriptUtils.getString(fields, "currency");
            final java.lang.Number amount = JavaScriptUtils.getNumber(fields, "amount");
            if (currency == null || amount == null) {
                return null;
            }
            return new Money(currency, amount.doubleValue());
        }

        @Override
        public Money withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType, CorruptPrimitive {
            if (!(primitiveWrapper instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            // Trimming first and splitting on any run of whitespace lets "  EUR   12.5 " give two
            // parts. An empty string or "EUR" alone gives one part and "EUR 12 50" gives three;
            // all of these are rejected.
            final String[] parts = ((PrimitiveWrapper.String) primitiveWrapper).getPrimitive().trim().split("\\s+");
            if (parts.length != 2) {
                throw new CorruptPrimitive();
            }
            try {
                // The first token is taken as the code without being checked against known
                // currencies; only the amount is validated.
                return new Money(parts[0], Double.parseDouble(parts[1]));
            } catch (NumberFormatException e) {
                throw new CorruptPrimitive();
            }
        }

        @Override
        public Money createFromParcel(Parcel source) {
            // Reads in the order writeToParcel writes: the code string, then the amount.
            return new Money(source.readString(), source.readDouble());
        }

        @Override
        public Money[] newArray(int size) {
            return new Money[size];
        }
    };

    private final String currencyCode;
    private final double amount;

    public Money(String currencyCode, double amount) {
        this.currencyCode = currencyCode;
        this.amount = amount;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    /**
     * Same as getCurrencyCode.
     */
    public String getCurrency() {
        return this.currencyCode;
    }

    public double getAmount() {
        return this.amount;
    }

    /**
     * Same as getAmount.
     */
    public double getFloatingPointValue() {
        return this.amount;
    }

    /**
     * Digits after the decimal point in this currency: 2 for EUR, 0 for JPY. An unknown code
     * counts as 2.
     */
    private int getMinorUnitDigits() {
        try {
            // Currency.getInstance throws for an unknown or null code, and
            // getDefaultFractionDigits returns -1 for pseudo-currencies. Both cases fall back to
            // 2.
            final int digits = Currency.getInstance(this.currencyCode).getDefaultFractionDigits();
            return digits < 0 ? 2 : digits;
        } catch (RuntimeException e) {
            return 2;
        }
    }

    /**
     * Minor units per major unit, e.g. 100 cents in a euro.
     */
    public double getMinorUnitFactor() {
        // For example, 2 digits give 100.0, 0 give 1.0 and 3 give 1000.0.
        return Math.pow(10, getMinorUnitDigits());
    }

    /**
     * The amount with exactly the currency's minor digits and a dot, e.g. "12.50".
     */
    public String getAmountString() {
        // Locale.ROOT keeps a dot as the separator whatever the device locale, so
        // Double.parseDouble can read the text back. The amount is rounded: 1500.4 JPY gives
        // "1500".
        return String.format(Locale.ROOT, "%." + getMinorUnitDigits() + "f", this.amount);
    }

    /**
     * The amount as shown to the user, grouped and with the currency's digits in the user's locale,
     * e.g. "1,234.50".
     */
    public String getFormattedAmount() {
        return String.format(Locale.getDefault(), "%,." + getMinorUnitDigits() + "f", this.amount);
    }

    private int compareWith(Money other) {
        // Compares raw doubles, not rounded minor units.
        return Double.compare(this.amount, other.amount);
    }

    private boolean hasSameCurrency(Money other) {
        // Null-safe: two null codes count as the same currency.
        return this.currencyCode == null ? other.currencyCode == null : this.currencyCode.equals(other.currencyCode);
    }

    /**
     * Equal when the currency and the amount in minor units are the same.
     */
    @Override
    public boolean isEqualTo(Money other) {
        // Both sides use this currency's factor, which holds because the codes already matched.
        // For example, 12.499 and 12.5 EUR both give 1250 cents and are equal.
        return other != null
                && (this.currencyCode == null ? other.currencyCode == null : this.currencyCode.equals(other.currencyCode))
                && Math.round(this.amount * getMinorUnitFactor()) == Math.round(other.amount * getMinorUnitFactor());
    }

    @Override
    public boolean isGreaterThan(Money other) {
        // With different currencies every ordering returns false: EUR 5 is neither greater nor
        // less than USD 3.
        return this.hasSameCurrency(other) && this.compareWith(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(Money other) {
        return this.hasSameCurrency(other) && this.compareWith(other) >= 0;
    }

    @Override
    public boolean isLessThan(Money other) {
        return this.hasSameCurrency(other) && this.compareWith(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(Money other) {
        return this.hasSameCurrency(other) && this.compareWith(other) <= 0;
    }

    @Override
    public Money multiply(Number number) {
        // The argument is the Number data type. The currency carries over, and the product is not
        // rounded to minor units.
        return new Money(this.currencyCode, this.amount * number.doubleValue());
    }

    @Override
    public Money divide(Number number) {
        // Division by zero follows double rules, giving Infinity or NaN.
        return new Money(this.currencyCode, this.amount / number.doubleValue());
    }

    @Override
    public Money mod(Number number) {
        return new Money(this.currencyCode, DisplayUtils.mod(this.amount, number.doubleValue()));
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // Gives the same text as toString, in the form withPrimitive parses. Rounding to minor
        // digits means 12.499 EUR is saved as "EUR 12.50" and reads back as 12.5, while the parcel
        // and script forms keep the exact double.
        return new PrimitiveWrapper.String(this.currencyCode + " " + getAmountString());
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        final Map<String, JavaScriptValue> fields = new HashMap<>();
        fields.put("currency", JavaScriptValueFactory.create(this.currencyCode));
        fields.put("amount", JavaScriptValueFactory.create(this.amount));
        return JavaScriptValueFactory.create(fields);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Money && this.isEqualTo((Money) obj);
    }

    @Override
    public int hashCode() {
        // Hashes the currency and the same rounded minor-unit count that isEqualTo compares, so
        // equal amounts such as 12.499 and 12.5 EUR hash alike.
        return (this.currencyCode == null ? 0 : this.currencyCode.hashCode()) * 31 + Long.hashCode(Math.round(this.amount * getMinorUnitFactor()));
    }

    @Override
    public String toString() {
        return this.currencyCode + " " + getAmountString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.currencyCode);
        dest.writeDouble(this.amount);
    }
}
