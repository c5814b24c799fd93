package cynelia.com.occasio.ui.presentation.menu_controls.properties;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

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

// Type information

    @Override
    public boolean isEqualTo(DisplayMode above) {
        return above != null && this == above;
    }

    @Override
    public boolean isGreaterThan(DisplayMode above) {
        return this.compareTo(above) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(DisplayMode above) {
        return this.compareTo(above) >= 0;
    }

    @Override
    public boolean isLessThan(DisplayMode above) {
        return this.compareTo(above) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(DisplayMode above) {
        return this.compareTo(above) <= 0;
    }

// Parcelable implementation

    public static cynelia.com.occasio.io.types.Creator.Enum<DisplayMode> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<DisplayMode>() {
        @Override
        public DisplayMode with(JavaScriptValue value) {
            return fromValue(value.asString());
        }

        @Override
        public DisplayMode withPrimitive(PrimitiveWrapper value) throws IncorrectPrimitiveType {
            if (!(value instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            return fromValue(((PrimitiveWrapper.String) value).getPrimitive());
        }

        @Override
        public DisplayMode createFromParcel(Parcel in) {
            // Expects an ordinal written by writeToParcel. Out-of-range values throw
            // ArrayIndexOutOfBoundsException.
            return DisplayMode.values()[in.readInt()];
        }

        @Override
        public DisplayMode[] newArray(int size) {
            return new DisplayMode[size];
        }
    };

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(text);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(text);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(ordinal());
    }
}
