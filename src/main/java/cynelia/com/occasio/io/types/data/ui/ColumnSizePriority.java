package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

/**
 * Which setting decides a collection view's columns first: their size or their count.
 * Definitions and scripts name a case in any letter case, with or without underscores; parcels
 * carry the ordinal.
 */
public enum ColumnSizePriority implements Type.Enum<ColumnSizePriority> {
    Size,
    Count;

    /**
     * @return null when no case has the name
     */
    public static ColumnSizePriority fromValue(String value) {
        if (value == null) {
            return null;
        }
        final String key = value.replace("_", "");
        for (ColumnSizePriority item : values()) {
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
    public boolean isEqualTo(ColumnSizePriority other) {
        return other != null && this == other;
    }

    @Override
    public boolean isGreaterThan(ColumnSizePriority other) {
        return this.compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(ColumnSizePriority other) {
        return this.compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(ColumnSizePriority other) {
        return this.compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(ColumnSizePriority other) {
        return this.compareTo(other) <= 0;
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<ColumnSizePriority> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<ColumnSizePriority>() {
        @Override
        public ColumnSizePriority with(JavaScriptValue value) {
            return fromValue(value.asString());
        }

        @Override
        public ColumnSizePriority withPrimitive(PrimitiveWrapper value) throws IncorrectPrimitiveType, CorruptPrimitive {
            if (!(value instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            final ColumnSizePriority item = fromValue(((PrimitiveWrapper.String) value).getPrimitive());
            if (item == null) {
                throw new CorruptPrimitive();
            }
            return item;
        }

        @Override
        public ColumnSizePriority createFromParcel(Parcel in) {
            return ColumnSizePriority.values()[in.readInt()];
        }

        @Override
        public ColumnSizePriority[] newArray(int size) {
            return new ColumnSizePriority[size];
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
