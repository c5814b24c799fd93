/*
 * Keeps a map of properties keyed by name. It is filled either from property objects or from a
 * JSON array of dynamic property definitions. A later registration with the same name replaces the
 * earlier one.
 */
package cynelia.com.occasio.io.property;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class PropertySet {
    private final HashMap<String, AnyProperty<?>> mProperties;

    //region CONSTRUCTOR

    public PropertySet() {
        mProperties = new HashMap<>();
    }
    //endregion

    //region PROPERTY MAP

    public AnyProperty<?> getProperty(final String name) {
        return mProperties.get(name);
    }

    public final void register(final AnyProperty... props) {
        for (AnyProperty prop : props) {
            // Null entries are skipped, so absent optional properties can be passed directly in
            // the varargs.
            if (prop != null) {
                mProperties.put(prop.getName(), prop);
            }
        }
    }

    public void register(final JSONArray propsArray) {
        if(propsArray != null && propsArray.length() != 0) {
            for(int i = 0; i < propsArray.length(); i++){
                try {
                    final DynamicProperty<?> prop = JsonDynamicProperty.fromJson(propsArray.getJSONObject(i));
                    mProperties.put(prop.getName(), prop);
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }
    //endregion
}
