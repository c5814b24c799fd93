package cynelia.com.occasio.io.types.data.ui;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;

/**
 * Colour of the status bar content an interface asks for.
 * Definitions and scripts name a case in any letter case, with or without underscores
 * ("trailing_inside" and "TrailingInside" are the same); parcels carry the ordinal.
 */
public enum StatusBarStyle implements Type.Enum<StatusBarStyle> {
    Default,
    LightContent,
    DarkContent;

    /**
     * @return null when no case has the name
     */
    public static StatusBarStyle fromValue(String value) {
        return EnumTexts.fromName(StatusBarStyle.class, value);
    }

    /**
     * The case name with a lower-case first letter, e.g. "trailingInside".
     */
    public String getText() {
        return EnumTexts.text(this);
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<StatusBarStyle> CREATOR = EnumTexts.creator(StatusBarStyle.class, StatusBarStyle::fromValue);

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(getText());
    }
}
