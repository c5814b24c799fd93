/*
 * Holds one colour as a single packed ARGB int and converts it between three forms: a Parcel int,
 * a JavaScript "Color" object with alpha, red, green and blue properties, and a lowercase
 * "#aarrggbb" string primitive. The CREATOR builds instances from each form, and the instance
 * methods write each form back out, so every form round-trips through its matching pair. Equality
 * and hashing use the packed int alone.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.graphics.Color;
import android.os.Parcel;

import cynelia.com.occasio.io.types.CastUtils;
import cynelia.com.occasio.io.types.HashUtils;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Map;

public class Colour implements Type.Data<Colour, PrimitiveWrapper.String> {

    public static cynelia.com.occasio.io.types.Creator.Data<Colour> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Colour>() {

        @Override public Colour createFromParcel(Parcel parcel) {
            return new Colour(
                    parcel.readInt()
            );
        }

        @Override public Colour[] newArray(int i) {
            return new Colour[i];
        }

        // Reads the four channel numbers, each with 0 passed as its fallback, and packs them with
        // Color.argb: alpha goes in the top byte, down to blue in the lowest. For example, alpha
        // 255, red 255, green 0 and blue 0 give 0xFFFF0000. The property names are the ones
        // createJavaScriptValue writes.
        @Override public Colour with(JavaScriptValue variableType) {
            Map<String, JavaScriptValue> jsMap = variableType.asMap();
            int a = JavaScriptUtils.getProperty(jsMap, "alpha", 0, value -> value.asNumber().intValue());
            int r = JavaScriptUtils.getProperty(jsMap, "red",   0, value -> value.asNumber().intValue());
            int g = JavaScriptUtils.getProperty(jsMap, "green", 0, value -> value.asNumber().intValue());
            int b = JavaScriptUtils.getProperty(jsMap, "blue",  0, value -> value.asNumber().intValue());
            int argb = Color.argb(a, r, g, b);
            return new Colour(argb);
        }

        @Override public Colour withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType, CorruptPrimitive {
            if (!(primitiveWrapper instanceof PrimitiveWrapper.String))
                throw new IncorrectPrimitiveType();

            String primitive = ((PrimitiveWrapper.String)primitiveWrapper).getPrimitive();
            // The eight-digit AARRGGBB form, as definitions write it ("80ff0000" is half-transparent
            // red) or with the leading '#' that getPrimitiveWrapper writes, so saved values read
            // back. A six-digit RRGGBB string is rejected.
            if (primitive.startsWith("#"))
                primitive = primitive.substring(1);
            if (primitive.length() != 8)
                throw new CorruptPrimitive();

            int argb;
            // Color.parseColor throws on characters that are not hex digits; any such failure
            // becomes CorruptPrimitive, so callers see one exception type for every malformed
            // string.
            try {
                argb = Color.parseColor("#" + primitive);
            } catch (Exception e) {
                throw new CorruptPrimitive();
            }

            return new Colour(argb);
        }

        @Override public Colour cast(Type.Any variable, VariableScope scope, IUpdatables updateNotifier) {
            return CastUtils.passThrough(this, variable, scope, updateNotifier);
        }

    };

    /**
     * Packed colour with alpha in bits 24-31, then red, green and blue; it stays 0 when the
     * no-argument constructor is used.
     */
    private int argb;

    public Colour() {}

    public Colour(int argb) {
        this.argb = argb;
    }

    public int getArgb() {
        return this.argb;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        HashMap<String, JavaScriptValue> map = new HashMap<>();
        // Color.alpha and its siblings each extract one byte, so every property holds 0 to 255,
        // the range with() packs back.
        map.put("alpha", JavaScriptValueFactory.create(Color.alpha(this.argb)));
        map.put("red",   JavaScriptValueFactory.create(Color.red(this.argb)));
        map.put("green", JavaScriptValueFactory.create(Color.green(this.argb)));
        map.put("blue",  JavaScriptValueFactory.create(Color.blue(this.argb)));
        return JavaScriptEnvironment.getInstance().createValue("Color", map);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // %08X prints the int as unsigned hex padded to eight digits, so values with a high alpha
        // (negative ints) still give eight digits. For example, 0xFFFF0000 becomes "#FFFF0000",
        // lowercased to "#ffff0000", which withPrimitive accepts after dropping the '#'.
        return new PrimitiveWrapper.String(String.format("#%08X", this.argb).toLowerCase());
    }

    @Override public int describeContents() {
        return HashUtils.hashOf(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Colour && this.isEqualTo((Colour)o);
    }

    @Override
    public int hashCode() {
        // The packed int is exactly what isEqualTo compares, so equal colours share a hash.
        return this.argb;
    }

    @Override
    public boolean isEqualTo(Colour type) {
        return (type != null && this.argb == type.argb);
    }

    @Override public void writeToParcel(Parcel parcel, int i) {
        // Writes a single int, and createFromParcel reads exactly one int back, so both sides must
        // change together.
        parcel.writeInt(this.getArgb());
    }

}
