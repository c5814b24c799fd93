package cynelia.com.occasio.io.types.data.ui;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;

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
        return EnumTexts.fromName(BarcodeFormat.class, value);
    }

    /**
     * The case name with a lower-case first letter, e.g. "trailingInside".
     */
    public String getText() {
        return EnumTexts.text(this);
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<BarcodeFormat> CREATOR = EnumTexts.creator(BarcodeFormat.class, BarcodeFormat::fromValue);

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(getText());
    }
}
