package cynelia.com.occasio.io.types.data.ui;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;

/**
 * How a collection works out the size of its columns, gaps and column count.
 * Definitions and scripts name a case in any letter case, with or without underscores
 * ("trailing_inside" and "TrailingInside" are the same); parcels carry the ordinal.
 */
public enum ColumnSizeMode implements Type.Enum<ColumnSizeMode> {
    Fixed,
    Fill,
    Minimum,
    Page,
    Ratio;

    /**
     * @return null when no case has the name
     */
    public static ColumnSizeMode fromValue(String value) {
        return EnumTexts.fromName(ColumnSizeMode.class, value);
    }

    /**
     * The case name with a lower-case first letter, e.g. "trailingInside".
     */
    public String getText() {
        return EnumTexts.text(this);
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<ColumnSizeMode> CREATOR = EnumTexts.creator(ColumnSizeMode.class, ColumnSizeMode::fromValue);

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(getText());
    }
}
