/*
 * Names when a requirement applies, immediately or manually, and converts it to and from
 * JavaScript values, string primitives and parcels. The text given to each constant is both its
 * serialised form and what fromValue accepts, so every constant round-trips. Parcels carry the
 * ordinal.
 */
package cynelia.com.occasio.permissions;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public enum RequirementType implements Type.Enum<RequirementType>  {
    IMMEDIATELY("immediately"),
    MANUALLY("manually");


    private final String text;

    RequirementType(String t) {
        text = t;
    }

    public static RequirementType fromValue(String value) {
        switch (value) {
            case "immediately":
                return IMMEDIATELY;
            case "manually":
                return MANUALLY;
        }
        // Unlike PermissionType, there is no fallback: any other string, including different
        // casing, throws. A null value throws NullPointerException from the String switch.
        throw new EnumConstantNotPresentException(RequirementType.class, value);
    }




// Type information

    @Override
    public boolean isEqualTo(RequirementType above) {
        return above != null && this == above;
    }

    @Override
    public boolean isGreaterThan(RequirementType above) {
        // Ordering is declaration order, so IMMEDIATELY is less than MANUALLY.
        return this.compareTo(above) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(RequirementType above) {
        return this.compareTo(above) >= 0;
    }

    @Override
    public boolean isLessThan(RequirementType above) {
        return this.compareTo(above) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(RequirementType above) {
        return this.compareTo(above) <= 0;
    }

// Parcelable implementation

    public static cynelia.com.occasio.io.types.Creator.Enum<RequirementType> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<RequirementType>() {
        @Override
        public RequirementType with(JavaScriptValue value) {
            return fromValue(value.asString());
        }

        @Override
        public RequirementType withPrimitive(PrimitiveWrapper value) throws IncorrectPrimitiveType {
            // Values other than string primitives are rejected before parsing.
            if (!(value instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            return fromValue(((PrimitiveWrapper.String) value).getPrimitive());
        }

        @Override
        public RequirementType createFromParcel(Parcel in) {
            // Reads back the ordinal from writeToParcel; reordering the constants changes which
            // value an int decodes to.
            return RequirementType.values()[in.readInt()];
        }

        @Override
        public RequirementType[] newArray(int size) {
            return new RequirementType[size];
        }
    };

    @Override
    public JavaScriptValue createJavaScriptValue() {
        // The same text fromValue matches, e.g. MANUALLY yields "manually".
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
