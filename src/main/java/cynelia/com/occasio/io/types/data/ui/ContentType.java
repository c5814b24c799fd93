package cynelia.com.occasio.io.types.data.ui;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;

/**
 * Kind of text a text field takes, which picks the keyboard.
 * Definitions and scripts name a case in any letter case, with or without underscores
 * ("trailing_inside" and "TrailingInside" are the same); parcels carry the ordinal.
 */
public enum ContentType implements Type.Enum<ContentType> {
    plainText,
    emailAddress,
    number,
    phoneNumber,
    url;

    /**
     * @return null when no case has the name
     */
    public static ContentType fromValue(String value) {
        return EnumTexts.fromName(ContentType.class, value);
    }

    /**
     * The case name with a lower-case first letter, e.g. "trailingInside".
     */
    public String getText() {
        return EnumTexts.text(this);
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<ContentType> CREATOR = EnumTexts.creator(ContentType.class, ContentType::fromValue);

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(getText());
    }
}
