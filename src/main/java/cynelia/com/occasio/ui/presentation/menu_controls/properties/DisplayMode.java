package cynelia.com.occasio.ui.presentation.menu_controls.properties;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.ui.EnumTexts;

/**
 * How an interface button is shown; the text values are those of "display_mode" in the app definition. Parcels carry the ordinal, so declaration order matters.
 */
public enum DisplayMode implements Type.Enum<DisplayMode> {
    Title("title"),
    Icon("icon");

    private final String text;

    DisplayMode(String t) {
        text = t;
    }

    /**
     * Only the exact lowercase strings are accepted; anything else throws.
     */
    public static DisplayMode fromValue(String value) {
        for (DisplayMode v : values()) {
            if (v.text.equals(value)) {
                return v;
            }
        }
        throw new EnumConstantNotPresentException(DisplayMode.class, value);
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<DisplayMode> CREATOR = EnumTexts.creator(DisplayMode.class, DisplayMode::fromValue);

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(text);
    }
}
