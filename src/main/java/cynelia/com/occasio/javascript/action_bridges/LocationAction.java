/*
 * Returns the device's last known location to scripts when the map's "action" is "location",
 * compared case-insensitively. The result is a map with "location" as a latitude and longitude
 * value and "accuracy" as a number. Null is returned for any other action, for a null action map,
 * or when no location is known.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.location.Location;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.utils.LocationManager;

import java.util.HashMap;
import java.util.Map;

public class LocationAction extends JavaScriptBridge {

    public static final String TYPE = "location";

    @Override
    public JavaScriptValue performAction(JavaScriptValue actionValue) {
        Map<String, JavaScriptValue> actionMap = actionValue.asMap();
        if (actionMap != null) {
            String action = actionMap.get("action").asString();

            if (action != null && !action.equalsIgnoreCase("")) {
                if (action.equalsIgnoreCase("location")) {

                    Location location = LocationManager.getInstance().getLastLocation();
                    if (location != null) {
                        Map<String, JavaScriptValue> locationMap = new HashMap<String, JavaScriptValue>();
                        // The fully qualified name is needed because android.location.Location is
                        // already imported under the same simple name.
                        locationMap.put(
                                "location",
                                new cynelia.com.occasio.io.types.data.individual.Location(
                                location.getLatitude(),
                                location.getLongitude()
                        ).createJavaScriptValue());
                        locationMap.put("accuracy", JavaScriptValueFactory.create(location.getAccuracy()));
                        return JavaScriptValueFactory.create(locationMap);
                    }
                }
            }
        }
        return null;
    }
}
