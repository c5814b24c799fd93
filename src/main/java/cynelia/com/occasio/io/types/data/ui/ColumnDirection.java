package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

/**
 * Main axis along which a collection lays out its items.
 * Definitions and scripts name a case in any letter case, with or without underscores
 * ("trailing_inside" and "TrailingInside" are the same); parcels carry the ordinal.
 */
public enum ColumnDirection implements Type.Enum<ColumnDirection> {
    Vertical,
    Horizontal;

    /**
     * @return null when no case has the name
     */
    public static ColumnDirection fromValue(String value) {
        if (value == null) {
            return null;
        }
        final String key = value.replace("_", "");
        for (ColumnDirection item : values()) {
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
    public boolean isEqualTo(ColumnDirection other) {
        return other != null && this == other;
    }

    @Override
    public boolean isGreaterThan(ColumnDirection other) {
        return this.compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(ColumnDirection other) {
        return this.compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(ColumnDirection other) {
        return this.compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(ColumnDirection other) {
        return this.compareTo(other) <= 0;
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<ColumnDirection> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<ColumnDirection>() {
        @Override
        public ColumnDirection with(JavaScriptValue value) {
            return fromValue(value.asString());
        }

        @Override
        public ColumnDirection withPrimitive(PrimitiveWrapper value) throws IncorrectPrimitiveType, CorruptPrimitive {
            if (!(value instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            final ColumnDirection item = fromValue(((PrimitiveWrapper.String) value).getPrimitive());
            if (item == null) {
                throw new CorruptPrimitive();
            }
            return item;
        }

        @Override
        public ColumnDirection createFromParcel(Parcel in) {
            return ColumnDirection.values()[in.readInt()];
        }

        @Override
        public ColumnDirection[] newArray(int size) {
            return new ColumnDirection[size];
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
