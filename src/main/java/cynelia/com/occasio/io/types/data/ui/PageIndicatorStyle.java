package cynelia.com.occasio.io.types.data.ui;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;

/**
 * Where a paged collection shows its page indicator, if at all.
 * Definitions and scripts name a case in any letter case, with or without underscores
 * ("trailing_inside" and "TrailingInside" are the same); parcels carry the ordinal.
 */
public enum PageIndicatorStyle implements Type.Enum<PageIndicatorStyle> {
    None,
    TrailingInside,
    TrailingOutside;

    /**
     * @return null when no case has the name
     */
    public static PageIndicatorStyle fromValue(String value) {
        return EnumTexts.fromName(PageIndicatorStyle.class, value);
    }

    /**
     * The case name with a lower-case first letter, e.g. "trailingInside".
     */
    public String getText() {
        return EnumTexts.text(this);
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<PageIndicatorStyle> CREATOR = EnumTexts.creator(PageIndicatorStyle.class, PageIndicatorStyle::fromValue);

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(getText());
    }
}
