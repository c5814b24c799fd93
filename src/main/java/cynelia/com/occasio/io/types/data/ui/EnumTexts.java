package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import java.lang.reflect.Array;
import java.util.function.Function;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;

/**
 * What the enum data types share: lookup by case name, their text, and their CREATOR.
 */
public final class EnumTexts {
    private EnumTexts() {
    }

    /**
     * The case whose name matches in any letter case, with or without underscores
     * ("trailing_inside" and "TrailingInside" are the same).
     *
     * @return null when no case has the name
     */
    public static <T extends java.lang.Enum<T>> T fromName(Class<T> type, String value) {
        if (value == null) {
            return null;
        }
        final String key = value.replace("_", "");
        for (T item : type.getEnumConstants()) {
            if (item.name().equalsIgnoreCase(key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The case name with a lower-case first letter, e.g. "trailingInside".
     */
    public static String text(java.lang.Enum<?> item) {
        return Character.toLowerCase(item.name().charAt(0)) + item.name().substring(1);
    }

    /**
     * A creator that reads script values and primitives through fromValue (a null result is a
     * corrupt primitive) and parcels through the ordinal.
     */
    public static <T extends java.lang.Enum<T> & Type.Enum<T>> Creator.Enum<T> creator(final Class<T> type, final Function<String, T> fromValue) {
        return new Creator.Enum<T>() {
            @Override
            public T with(JavaScriptValue value) {
                return fromValue.apply(value.asString());
            }

            @Override
            public T withPrimitive(PrimitiveWrapper value) throws IncorrectPrimitiveType, CorruptPrimitive {
                if (!(value instanceof PrimitiveWrapper.String)) {
                    throw new IncorrectPrimitiveType();
                }
                final T item = fromValue.apply(((PrimitiveWrapper.String) value).getPrimitive());
                if (item == null) {
                    throw new CorruptPrimitive();
                }
                return item;
            }

            @Override
            public T createFromParcel(Parcel in) {
                return type.getEnumConstants()[in.readInt()];
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
