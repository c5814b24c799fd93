package cynelia.com.occasio.io.types.data.ui;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;

/**
 * Main axis along which a collection lays out its items.
 * Definitions and scripts name a case in any letter case, with or without underscores
 * ("trailing_inside" and "TrailingInside" are the same); parcels carry the ordinal.
 */
public enum ColumnDirection implements Type.Enum<ColumnDirection> {
    Vertical,
    Horizontal;

    /**
     * @return null when no case has the name
     */
    public static ColumnDirection fromValue(String value) {
        return EnumTexts.fromName(ColumnDirection.class, value);
    }

    /**
     * The case name with a lower-case first letter, e.g. "trailingInside".
     */
    public String getText() {
        return EnumTexts.text(this);
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<ColumnDirection> CREATOR = EnumTexts.creator(ColumnDirection.class, ColumnDirection::fromValue);

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(getText());
    }
}
