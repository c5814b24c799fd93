package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

/**
 * Where a paged collection shows its page indicator, if at all.
 * Definitions and scripts name a case in any letter case, with or without underscores
 * ("trailing_inside" and "TrailingInside" are the same); parcels carry the ordinal.
 */
public enum PageIndicatorStyle implements Type.Enum<PageIndicatorStyle> {
    None,
    TrailingInside,
    TrailingOutside;

    /**
     * @return null when no case has the name
     */
    public static PageIndicatorStyle fromValue(String value) {
        if (value == null) {
            return null;
        }
        final String key = value.replace("_", "");
        for (PageIndicatorStyle item : values()) {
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
    public boolean isEqualTo(PageIndicatorStyle other) {
        return other != null && this == other;
    }

    @Override
    public boolean isGreaterThan(PageIndicatorStyle other) {
        return this.compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(PageIndicatorStyle other) {
        return this.compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(PageIndicatorStyle other) {
        return this.compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(PageIndicatorStyle other) {
        return this.compareTo(other) <= 0;
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<PageIndicatorStyle> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<PageIndicatorStyle>() {
        @Override
        public PageIndicatorStyle with(JavaScriptValue value) {
            return fromValue(value.asString());
        }

        @Override
        public PageIndicatorStyle withPrimitive(PrimitiveWrapper value) throws IncorrectPrimitiveType, CorruptPrimitive {
            if (!(value instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            final PageIndicatorStyle item = fromValue(((PrimitiveWrapper.String) value).getPrimitive());
            if (item == null) {
                throw new CorruptPrimitive();
            }
            return item;
        }

        @Override
        public PageIndicatorStyle createFromParcel(Parcel in) {
            return PageIndicatorStyle.values()[in.readInt()];
        }

        @Override
        public PageIndicatorStyle[] newArray(int size) {
            return new PageIndicatorStyle[size];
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
