package cynelia.com.occasio.io.types.data.ui;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;

/**
 * Size of an activity indicator spinner.
 * Definitions and scripts name a case in any letter case, with or without underscores
 * ("trailing_inside" and "TrailingInside" are the same); parcels carry the ordinal.
 */
public enum IndicatorSize implements Type.Enum<IndicatorSize> {
    Small,
    Large;

    /**
     * @return null when no case has the name
     */
    public static IndicatorSize fromValue(String value) {
        return EnumTexts.fromName(IndicatorSize.class, value);
    }

    /**
     * The case name with a lower-case first letter, e.g. "trailingInside".
     */
    public String getText() {
        return EnumTexts.text(this);
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<IndicatorSize> CREATOR = EnumTexts.creator(IndicatorSize.class, IndicatorSize::fromValue);

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(getText());
    }
}
