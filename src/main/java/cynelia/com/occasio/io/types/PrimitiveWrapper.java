/*
 * Wraps a single text, number or boolean value, or nothing for Void, so it can travel through a
 * Parcel and be turned into the app's data types or a JavaScript value. Values enter through
 * fromJavaScriptValue or fromObject, which pick the nested subclass by the value's runtime kind.
 * Each subclass then knows its own Type.Data counterpart, its JavaScript form and its parcel
 * layout.
 */
package cynelia.com.occasio.io.types;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import org.json.JSONObject;

public abstract class PrimitiveWrapper<JavaPrimitive> implements Parcelable {
    /**
     * Checks boolean, then number, then string; a value that is none of these raises the unchecked
     * InvalidPrimitive.
     */
    public static PrimitiveWrapper fromJavaScriptValue(JavaScriptValue value) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
        if(value.isBoolean()) {
            return new Boolean(value.asBoolean());
        } else if(value.isNumber()) {
            return new Number(value.asNumber());
        } else if(value.isString()) {
            return new String(value.asString());
        } else {
            throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
        }
    }

    /**
     * A null object matches no instanceof test, so it throws InvalidPrimitive like any other
     * unsupported type.
     */
    public static PrimitiveWrapper fromObject(Object object) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
        if(object instanceof java.lang.String) {
            return new String((java.lang.String) object);
        } else if(object instanceof java.lang.Number) {
            return new Number((java.lang.Number)object);
        } else if(object instanceof java.lang.Boolean) {
            return new Boolean((java.lang.Boolean) object);
        } else {
            throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
        }
    }

    /**
     * Accepts exactly the types fromObject handles, so a true result means fromObject will not
     * throw.
     */
    public static boolean isPrimitive(Object object) {
        return object instanceof java.lang.String ||
                object instanceof java.lang.Number ||
                object instanceof java.lang.Boolean;
    }

    public abstract Type.Data toTypeData();
    public abstract JavaScriptValue toJavaScriptValue();

    /**
     * The nested String, Number and Boolean hide their java.lang namesakes inside this file, which
     * is why those are spelled out in full.
     */
    public static class String extends PrimitiveWrapper<java.lang.String> {
        public static final Parcelable.Creator<String> CREATOR = new Parcelable.Creator<String>() {
            @Override
            public String createFromParcel(Parcel source) {
                return new String(source.readString());
            }

            @Override
            public String[] newArray(int size) {
                return new String[size];
            }
        };

        public String(java.lang.String primitive) {
            super(primitive);
        }

        @Override
        public Type.Data toTypeData() {
            return new Text(getPrimitive());
        }

        @Override
        public JavaScriptValue toJavaScriptValue() {
            return JavaScriptValueFactory.create(getPrimitive());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(getPrimitive());
        }
    }

    public static class Number extends PrimitiveWrapper<java.lang.Number> {
        public static final Parcelable.Creator<Number> CREATOR = new Parcelable.Creator<Number>() {
            @Override
            public Number createFromParcel(Parcel source) {
                // Reads back a double, so an Integer 3 written by writeToParcel returns as the
                // Double 3.0.
                return new Number(source.readDouble());
            }

            @Override
            public Number[] newArray(int size) {
                return new Number[size];
            }
        };

        public Number(java.lang.Number primitive) {
            super(primitive);
        }

        @Override
        public Type.Data toTypeData() {
            return new cynelia.com.occasio.io.types.data.individual.Number(getPrimitive());
        }

        @Override
        public JavaScriptValue toJavaScriptValue() {
            return JavaScriptValueFactory.create(getPrimitive());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the double value is stored, so the Java number type is lost and longs beyond
            // 2^53 lose precision.
            dest.writeDouble(getPrimitive().doubleValue());
        }
    }

    public static class Boolean extends PrimitiveWrapper<java.lang.Boolean> {
        public static Parcelable.Creator<Boolean> CREATOR = new Parcelable.Creator<Boolean>() {
            @Override
            public Boolean createFromParcel(Parcel source) {
                // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel stores.
                return new Boolean(source.readByte() != 0);
            }

            @Override
            public Boolean[] newArray(int size) {
                return new Boolean[size];
            }
        };

        public Boolean(java.lang.Boolean primitive) {
            super(primitive);
        }

        @Override
        public Type.Data toTypeData() {
            return new Bool(getPrimitive().booleanValue());
        }

        @Override
        public JavaScriptValue toJavaScriptValue() {
            return JavaScriptValueFactory.create(getPrimitive().booleanValue());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (getPrimitive() ? 1 : 0));
        }
    }

    /**
     * Carries no value: nothing is written to or read from the parcel, and both conversions give
     * null, so callers must handle a null result.
     */
    public static class Void extends PrimitiveWrapper<java.lang.Void> {
        public static final Parcelable.Creator<Void> CREATOR = new Parcelable.Creator<Void>() {
            @Override
            public Void createFromParcel(Parcel source) {
                return new Void();
            }

            @Override
            public Void[] newArray(int size) {
                return new Void[size];
            }
        };

        public Void() {
            // Passes null as the primitive, which toJsonValue maps to JSONObject.NULL.
            super(null);
        }

        @Override
        public Type.Data toTypeData() {
            return null;
        }

        @Override
        public JavaScriptValue toJavaScriptValue() {
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) { }
    }


    private final JavaPrimitive primitive;

    public final JavaPrimitive getPrimitive() {
        return primitive;
    }

    /**
     * The primitive as a JSON value; Void gives JSON null.
     */
    public Object toJsonValue() {
        // Example: Boolean(true) gives java.lang.Boolean true, while Void gives JSONObject.NULL so
        // the result can be stored in a JSONObject.
        return primitive != null ? primitive : JSONObject.NULL;
    }

    /**
     * Private, so only the nested classes above can extend the wrapper.
     */
    private PrimitiveWrapper(JavaPrimitive primitive) {
        this.primitive = primitive;
    }
}
