/*
 * Wraps an instant as a count of milliseconds and converts it between the program's data forms: a
 * JavaScript date value, a string primitive read and written through CalendarSerializer, and a
 * parcel that carries the single long. A Date is built from the millis on first need and cached,
 * so later conversions to JavaScript and to the string primitive reuse one instance. Equality,
 * hashing and every ordering test look only at the millis.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.HashUtils;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.utils.CalendarSerializer;

import java.text.ParseException;
import java.util.Date;

public class TStamp implements Type.Comparable<TStamp, PrimitiveWrapper.String> {

    public static cynelia.com.occasio.io.types.Creator.Data<TStamp> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<TStamp>() {

        @Override
        public TStamp with(JavaScriptValue javaScriptValue) {
            return new TStamp(javaScriptValue.asDate());
        }

        @Override
        public TStamp withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType, CorruptPrimitive {
            if(primitiveWrapper instanceof PrimitiveWrapper.String) {
                try {
                    // A string that CalendarSerializer cannot parse becomes CorruptPrimitive; a
                    // wrapper that is not a string at all falls through to IncorrectPrimitiveType
                    // below.
                    Date date = CalendarSerializer.getInstance().parse(((PrimitiveWrapper.String) primitiveWrapper).getPrimitive());
                    return new TStamp(date);
                } catch (ParseException e) {
                    throw new CorruptPrimitive();
                }
            }

            throw new IncorrectPrimitiveType();
        }

        @Override
        public TStamp createFromParcel(Parcel source) {
            // Reads the one long that writeToParcel writes, so the two must stay in step if the
            // parcel layout changes.
            return new TStamp(source.readLong());
        }

        @Override
        public TStamp[] newArray(int size) {
            return new TStamp[size];
        }
    };

    /**
     * The value behind equality, hashing, ordering and parceling; the Date field is only a cache
     * of it.
     */
    private final long millis;

    private Date date;

    /**
     * Creates the Date from the millis the first time it is asked for and returns the same object
     * afterwards.
     */
    private Date getDate() {
        if(this.date == null) {
            this.date = new Date(this.millis);
        }

        return this.date;
    }

    public TStamp(long millis) {
        this.millis = millis;
    }

    public TStamp(Date date) {
        this.millis = date.getTime();
        // Keeping the given Date means getDate has nothing to build for instances created this
        // way.
        this.date = date;
    }

    @Override
    public int describeContents() {
        return HashUtils.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.millis);
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(this.getDate());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TStamp && this.isEqualTo((TStamp) obj);
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32 with XOR, the same mix as Long.hashCode, so equal
        // millis always give equal hashes, as equals requires.
        return (int) (this.millis ^ (this.millis >>> 32));
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        final String timestamp = CalendarSerializer.getInstance().format(this.getDate());
        return new PrimitiveWrapper.String(timestamp);
    }

    public long getMillis() {
        return this.millis;
    }

    @Override
    public boolean isEqualTo(TStamp arg) {
        // A null argument gives false here, while the ordering methods below read arg.millis
        // directly.
        return arg != null && arg.millis == this.millis;
    }

    @Override
    public boolean isGreaterThan(TStamp arg) {
        return this.millis > arg.millis;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(TStamp arg) {
        // Same result as a single >= comparison on the millis.
        return this.millis == arg.millis || this.millis > arg.millis;
    }

    @Override
    public boolean isLessThan(TStamp arg) {
        return this.millis < arg.millis;
    }

    @Override
    public boolean isLessThanOrEqualTo(TStamp arg) {
        return this.millis == arg.millis || this.millis < arg.millis;
    }
}
