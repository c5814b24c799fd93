package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

/**
 * Format a barcode is drawn in, with the width to height ratios the drawing may take.
 * Definitions and scripts name a case in any letter case, with or without underscores
 * ("trailing_inside" and "TrailingInside" are the same); parcels carry the ordinal.
 */
public enum BarcodeFormat implements Type.Enum<BarcodeFormat> {
    QR(1f, 1f),
    Aztec(1f, 1f),
    Code128(2f, 8f),
    Code39(2f, 8f);

    private final float minAspectRatio;
    private final float maxAspectRatio;

    BarcodeFormat(float minAspectRatio, float maxAspectRatio) {
        this.minAspectRatio = minAspectRatio;
        this.maxAspectRatio = maxAspectRatio;
    }

    /**
     * Narrowest width to height ratio; square codes allow only 1.
     */
    public float getMinAspectRatio() {
        return minAspectRatio;
    }

    public float getMaxAspectRatio() {
        return maxAspectRatio;
    }

    /**
     * @return null when no case has the name
     */
    public static BarcodeFormat fromValue(String value) {
        if (value == null) {
            return null;
        }
        final String key = value.replace("_", "");
        for (BarcodeFormat item : values()) {
            if (item.name().equalsIgnoreCase(key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The case name with a lower-case first letter, e.g. "trailingInside".
     */
    public String getText() {
        return Character.toLowerCase(name().charAt(0)) + name().substring(1);
    }

    @Override
    public boolean isEqualTo(BarcodeFormat other) {
        return other != null && this == other;
    }

    @Override
    public boolean isGreaterThan(BarcodeFormat other) {
        return this.compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(BarcodeFormat other) {
        return this.compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(BarcodeFormat other) {
        return this.compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(BarcodeFormat other) {
        return this.compareTo(other) <= 0;
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<BarcodeFormat> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<BarcodeFormat>() {
        @Override
        public BarcodeFormat with(JavaScriptValue value) {
            return fromValue(value.asString());
        }

        @Override
        public BarcodeFormat withPrimitive(PrimitiveWrapper value) throws IncorrectPrimitiveType, CorruptPrimitive {
            if (!(value instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            final BarcodeFormat item = fromValue(((PrimitiveWrapper.String) value).getPrimitive());
            if (item == null) {
                throw new CorruptPrimitive();
            }
            return item;
        }

        @Override
        public BarcodeFormat createFromParcel(Parcel in) {
            return BarcodeFormat.values()[in.readInt()];
        }

        @Override
        public BarcodeFormat[] newArray(int size) {
            return new BarcodeFormat[size];
        }
    };

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(getText());
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(getText());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(ordinal());
    }
}
