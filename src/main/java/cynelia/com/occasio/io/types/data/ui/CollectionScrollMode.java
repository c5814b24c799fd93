package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

/**
 * How a collection view scrolls: not at all, freely, or a page at a time.
 * Definitions and scripts name a case in any letter case, with or without underscores
 * ("trailing_inside" and "TrailingInside" are the same); parcels carry the ordinal.
 */
public enum CollectionScrollMode implements Type.Enum<CollectionScrollMode> {
    Disabled,
    Continuous,
    Paging;

    /**
     * @return null when no case has the name
     */
    public static CollectionScrollMode fromValue(String value) {
        if (value == null) {
            return null;
        }
        final String key = value.replace("_", "");
        for (CollectionScrollMode item : values()) {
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
    public boolean isEqualTo(CollectionScrollMode other) {
        return other != null && this == other;
    }

    @Override
    public boolean isGreaterThan(CollectionScrollMode other) {
        return this.compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(CollectionScrollMode other) {
        return this.compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(CollectionScrollMode other) {
        return this.compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(CollectionScrollMode other) {
        return this.compareTo(other) <= 0;
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<CollectionScrollMode> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<CollectionScrollMode>() {
        @Override
        public CollectionScrollMode with(JavaScriptValue value) {
            return fromValue(value.asString());
        }

        @Override
        public CollectionScrollMode withPrimitive(PrimitiveWrapper value) throws IncorrectPrimitiveType, CorruptPrimitive {
            if (!(value instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            final CollectionScrollMode item = fromValue(((PrimitiveWrapper.String) value).getPrimitive());
            if (item == null) {
                throw new CorruptPrimitive();
            }
            return item;
        }

        @Override
        public CollectionScrollMode createFromParcel(Parcel in) {
            return CollectionScrollMode.values()[in.readInt()];
        }

        @Override
        public CollectionScrollMode[] newArray(int size) {
            return new CollectionScrollMode[size];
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
