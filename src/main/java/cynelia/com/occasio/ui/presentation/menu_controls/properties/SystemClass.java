package cynelia.com.occasio.ui.presentation.menu_controls.properties;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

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

// Type information

    @Override
    public boolean isEqualTo(SystemClass above) {
        return above != null && this == above;
    }

    @Override
    public boolean isGreaterThan(SystemClass above) {
        return this.compareTo(above) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(SystemClass above) {
        return this.compareTo(above) >= 0;
    }

    @Override
    public boolean isLessThan(SystemClass above) {
        return this.compareTo(above) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(SystemClass above) {
        return this.compareTo(above) <= 0;
    }

// Parcelable implementation

    public static cynelia.com.occasio.io.types.Creator.Enum<SystemClass> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<SystemClass>() {
        @Override
        public SystemClass with(JavaScriptValue value) {
            return fromValue(value.asString());
        }

        @Override
        public SystemClass withPrimitive(PrimitiveWrapper value) throws IncorrectPrimitiveType {
            if (!(value instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            return fromValue(((PrimitiveWrapper.String) value).getPrimitive());
        }

        @Override
        public SystemClass createFromParcel(Parcel in) {
            // Expects an ordinal written by writeToParcel. Out-of-range values throw
            // ArrayIndexOutOfBoundsException.
            return SystemClass.values()[in.readInt()];
        }

        @Override
        public SystemClass[] newArray(int size) {
            return new SystemClass[size];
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
