/*
 * Holds a record of named values and offers lookup by name, conversion to a script-side object,
 * field-by-field comparison and Parcel storage. Lookup and conversion accept a null field map,
 * while isEqualTo treats a null map as unequal to everything.
 */
package cynelia.com.occasio.io.types.any;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.HashUtils;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.update_notifications.IUpdatables;

import common.parcel.util.ParcelHelper;

import java.util.HashMap;
import java.util.Map;

public class Struct
    implements
    Type.Member<Struct>
{
    public Struct(Map<String, Type.Any> fields)
    {
        this.fields = fields;
    }

    private final Map<String, Type.Any> fields;

    public Map<String, Type.Any> getFields()
    {
        return this.fields;
    }

    @Override
    public Type.Any subscript(String name, IUpdatables parentUpdatables)
    {
        // Returns null both for a missing name and when the struct has no field map.
        return this.fields == null ? null : this.fields.get(name);
    }

    @Override
    public JavaScriptValue createJavaScriptValue()
    {
        final Map<String, JavaScriptValue> jsFields = new HashMap<>();
        if (this.fields != null)
        {
            for (final Map.Entry<String, Type.Any> field : this.fields.entrySet())
            {
                final String fieldName = field.getKey();
                // Entries with a null key, a null value or a value whose conversion yields null
                // are left out; a Closure field, for example, converts to null and is dropped.
                final JavaScriptValue fieldValue = field.getValue() == null ? null : field.getValue().createJavaScriptValue();
                if (fieldName != null && fieldValue != null)
                {
                    jsFields.put(fieldName, fieldValue);
                }
            }
        }

        return JavaScriptValueFactory.create(jsFields);
    }

    @Override
    public boolean isEqualTo(Struct value)
    {
        if (value == null)
        {
            return false;
        }

        {
            Map<String, Type.Any> otherFields = value.getFields();
            // A struct without a field map is unequal to every struct, including another without
            // one.
            if (this.fields == null || otherFields == null)
            {
                return false;
            }

            // Comparing key sets first means the loop below only has to compare values: {a:1}
            // against {a:1, b:2} fails here before any value is compared.
            if (!this.fields.keySet().equals(otherFields.keySet()))
            {
                return false;
            }
        }

        for (String key : fields.keySet())
        {
            Type.Any thisField = this.fields.get(key);
            Type.Any otherField = value.fields.get(key);

            // A null value on either side counts as a mismatch, so two structs both holding null
            // under the same key are unequal.
            if (thisField == null || otherField == null || !thisField.isEqualTo(otherField))
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public int describeContents()
    {
        return HashUtils.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelHelper.writeMap(dest, this.fields);
    }

    @Override
    public String toString()
    {
        return this.fields == null ? "value is null" : this.fields.toString();
    }

    public static final Parcelable.Creator<Struct> CREATOR = new cynelia.com.occasio.io.types.Creator<Struct>()
    {
        @Override
        public Struct createFromParcel(Parcel source)
        {
            return new Struct(ParcelHelper.readMap(source, Type.Any.class));
        }

        @Override
        public Struct[] newArray(int size)
        {
            return new Struct[size];
        }
    };
}
