package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

/**
 * How a collection works out the size of its columns, gaps and column count.
 * Definitions and scripts name a case in any letter case, with or without underscores
 * ("trailing_inside" and "TrailingInside" are the same); parcels carry the ordinal.
 */
public enum ColumnSizeMode implements Type.Enum<ColumnSizeMode> {
    Fixed,
    Fill,
    Minimum,
    Page,
    Ratio;

    /**
     * @return null when no case has the name
     */
    public static ColumnSizeMode fromValue(String value) {
        if (value == null) {
            return null;
        }
        final String key = value.replace("_", "");
        for (ColumnSizeMode item : values()) {
            if (item.name().equalsIgnoreCase(key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The case name with a lower-case first letter, e.g. "trailingInside".
     */
    public String getText() {
        return Character.toLowerCase(name().charAt(0)) + name().substring(1);
    }

    @Override
    public boolean isEqualTo(ColumnSizeMode other) {
        return other != null && this == other;
    }

    @Override
    public boolean isGreaterThan(ColumnSizeMode other) {
        return this.compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(ColumnSizeMode other) {
        return this.compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(ColumnSizeMode other) {
        return this.compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(ColumnSizeMode other) {
        return this.compareTo(other) <= 0;
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<ColumnSizeMode> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<ColumnSizeMode>() {
        @Override
        public ColumnSizeMode with(JavaScriptValue value) {
            return fromValue(value.asString());
        }

        @Override
        public ColumnSizeMode withPrimitive(PrimitiveWrapper value) throws IncorrectPrimitiveType, CorruptPrimitive {
            if (!(value instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            final ColumnSizeMode item = fromValue(((PrimitiveWrapper.String) value).getPrimitive());
            if (item == null) {
                throw new CorruptPrimitive();
            }
            return item;
        }

        @Override
        public ColumnSizeMode createFromParcel(Parcel in) {
            return ColumnSizeMode.values()[in.readInt()];
        }

        @Override
        public ColumnSizeMode[] newArray(int size) {
            return new ColumnSizeMode[size];
        }
    };

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(getText());
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(getText());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(ordinal());
    }
}
