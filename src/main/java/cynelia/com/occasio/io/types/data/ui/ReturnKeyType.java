package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import android.view.inputmethod.EditorInfo;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

/**
 * Action the return key of a text field's keyboard shows.
 * Definitions and scripts name a case in any letter case, with or without underscores
 * ("trailing_inside" and "TrailingInside" are the same); parcels carry the ordinal.
 */
public enum ReturnKeyType implements Type.Enum<ReturnKeyType> {
    Default,
    Go,
    Next,
    Done,
    Search,
    Send;

    /**
     * The IME options for this key. Default shows Next when return advances to the next field and
     * Done when it only unfocuses; the named keys always show themselves.
     */
    public int getImeOptions(boolean advances, boolean unfocuses) {
        switch (this) {
            case Go:
                return EditorInfo.IME_ACTION_GO;
            case Next:
                return EditorInfo.IME_ACTION_NEXT;
            case Done:
                return EditorInfo.IME_ACTION_DONE;
            case Search:
                return EditorInfo.IME_ACTION_SEARCH;
            case Send:
                return EditorInfo.IME_ACTION_SEND;
            default:
                if (advances) {
                    return EditorInfo.IME_ACTION_NEXT;
                }
                return unfocuses ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_UNSPECIFIED;
        }
    }

    /**
     * @return null when no case has the name
     */
    public static ReturnKeyType fromValue(String value) {
        if (value == null) {
            return null;
        }
        final String key = value.replace("_", "");
        for (ReturnKeyType item : values()) {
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
    public boolean isEqualTo(ReturnKeyType other) {
        return other != null && this == other;
    }

    @Override
    public boolean isGreaterThan(ReturnKeyType other) {
        return this.compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(ReturnKeyType other) {
        return this.compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(ReturnKeyType other) {
        return this.compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(ReturnKeyType other) {
        return this.compareTo(other) <= 0;
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<ReturnKeyType> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<ReturnKeyType>() {
        @Override
        public ReturnKeyType with(JavaScriptValue value) {
            return fromValue(value.asString());
        }

        @Override
        public ReturnKeyType withPrimitive(PrimitiveWrapper value) throws IncorrectPrimitiveType, CorruptPrimitive {
            if (!(value instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            final ReturnKeyType item = fromValue(((PrimitiveWrapper.String) value).getPrimitive());
            if (item == null) {
                throw new CorruptPrimitive();
            }
            return item;
        }

        @Override
        public ReturnKeyType createFromParcel(Parcel in) {
            return ReturnKeyType.values()[in.readInt()];
        }

        @Override
        public ReturnKeyType[] newArray(int size) {
            return new ReturnKeyType[size];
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
