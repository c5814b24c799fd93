package cynelia.com.occasio.ui.presentation.menu_controls.properties;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.ui.EnumTexts;

/**
 * System role of an interface button; the text values are those of "class" in the app definition. Parcels carry the ordinal, so declaration order matters.
 */
public enum SystemClass implements Type.Enum<SystemClass> {
    Done("done"),
    Close("close");

    private final String text;

    SystemClass(String t) {
        text = t;
    }

    /**
     * Only the exact lowercase strings are accepted; anything else throws.
     */
    public static SystemClass fromValue(String value) {
        for (SystemClass v : values()) {
            if (v.text.equals(value)) {
                return v;
            }
        }
        throw new EnumConstantNotPresentException(SystemClass.class, value);
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<SystemClass> CREATOR = EnumTexts.creator(SystemClass.class, SystemClass::fromValue);

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(text);
    }
}
