package cynelia.com.occasio.io.types.data.ui;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;

/**
 * How a collection view scrolls: not at all, freely, or a page at a time.
 * Definitions and scripts name a case in any letter case, with or without underscores
 * ("trailing_inside" and "TrailingInside" are the same); parcels carry the ordinal.
 */
public enum CollectionScrollMode implements Type.Enum<CollectionScrollMode> {
    Disabled,
    Continuous,
    Paging;

    /**
     * @return null when no case has the name
     */
    public static CollectionScrollMode fromValue(String value) {
        return EnumTexts.fromName(CollectionScrollMode.class, value);
    }

    /**
     * The case name with a lower-case first letter, e.g. "trailingInside".
     */
    public String getText() {
        return EnumTexts.text(this);
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<CollectionScrollMode> CREATOR = EnumTexts.creator(CollectionScrollMode.class, CollectionScrollMode::fromValue);

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(getText());
    }
}
