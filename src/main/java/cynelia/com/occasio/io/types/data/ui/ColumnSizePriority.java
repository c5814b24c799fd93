package cynelia.com.occasio.io.types.data.ui;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;

/**
 * Which setting decides a collection view's columns first: their size or their count.
 * Definitions and scripts name a case in any letter case, with or without underscores; parcels
 * carry the ordinal.
 */
public enum ColumnSizePriority implements Type.Enum<ColumnSizePriority> {
    Size,
    Count;

    /**
     * @return null when no case has the name
     */
    public static ColumnSizePriority fromValue(String value) {
        return EnumTexts.fromName(ColumnSizePriority.class, value);
    }

    /**
     * The case name with a lower-case first letter, e.g. "trailingInside".
     */
    public String getText() {
        return EnumTexts.text(this);
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<ColumnSizePriority> CREATOR = EnumTexts.creator(ColumnSizePriority.class, ColumnSizePriority::fromValue);

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(getText());
    }
}
