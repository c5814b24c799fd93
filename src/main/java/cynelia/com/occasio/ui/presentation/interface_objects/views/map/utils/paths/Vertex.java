/*
 * Graph node that is a location built from a JSON object's latitude and longitude numbers,
 * throwing JSONException if either is absent.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths;

import cynelia.com.occasio.io.types.data.individual.AbstractLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class Vertex extends AbstractLocation {

    public Vertex(JSONObject json) throws JSONException {
        super(json.getDouble("latitude"), json.getDouble("longitude"));
    }

}
