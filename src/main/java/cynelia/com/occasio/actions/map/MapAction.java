/*
 * Opens an external map app at a location taken from the action's "properties" JSON. When the
 * action is performed, the location and name properties are resolved in the bound scope and built
 * into a geo URI, which is launched with ACTION_VIEW. If no app can handle it, a short toast is
 * shown instead.
 */
package cynelia.com.occasio.actions.map;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cynelia.com.occasio.AppStrings;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.BaseAction;
import cynelia.com.occasio.actions.ConditionalAction;
import cynelia.com.occasio.actions.ImmediateAction;
import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.TypedProperty;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.variables_scope.VariableScope;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class MapAction extends BaseAction {

	private final TypedProperty<Location> locationProperty;
	private final TypedProperty<Text> nameProperty;

	public MapAction(JSONObject json) throws JSONException {
		super(json);
		// getJSONObject throws JSONException when "properties" is missing, so construction fails.
		// The "location" and "name" values themselves are only resolved at perform time.
		locationProperty = new TypedProperty<>(Location.CREATOR, json.getJSONObject("properties"), "location");
		nameProperty = new TypedProperty<>(Text.CREATOR, json.getJSONObject("properties"), "name");
	}

	@Override
	public ConditionalAction bindAction(Property<Bool> enabled, VariableScope variableScope) {
		return new ImmediateAction(enabled) {
			@Override
			protected void perform(Property<Bool> enabled, Parent anchor, boolean animated, ActionListener listener) {
				// Properties are built on each perform, so the scope's current values are read
				// once, without subscribing to updates.
				AnyProperty location = new Property<>(locationProperty, variableScope);
				AnyProperty name = new Property<>(nameProperty, variableScope);

				// Without a resolved location nothing is launched, yet ImmediateAction still
				// notifies the listener.
				if (location.getOptionalValueIgnoringUpdates() != null) {
					// A missing name becomes an empty label.
					final String placeString = name.getOptionalValueIgnoringUpdates() != null?
							((Text) name.getOptionalValueIgnoringUpdates()).getValue():"";
					// For example, latitude 48.85, longitude 2.35 and name "Cafe Bar" give
					// geo:48.85,2.35?q=48.85,2.35(Cafe%20Bar). Uri.encode keeps spaces or
					// parentheses in the name from breaking the query.
					final LatLng latLng = ((Location) location.getOptionalValueIgnoringUpdates()).getLatLng();

					// Create a Uri from an intent string. Use the result to create an Intent.
					Uri gmmIntentUri = Uri.parse("geo:" + latLng.latitude + "," + latLng.longitude
									+ "?q=" + latLng.latitude + "," + latLng.longitude
							+ "(" + Uri.encode(placeString) + ")");

					// Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
					Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

					// resolveActivity checks that some app handles the intent, since startActivity
					// with no match throws ActivityNotFoundException.
					if (mapIntent.resolveActivity(BaseOccasioApplication.getContext().getPackageManager()) != null) {
						// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
						// the application context rather than from an Activity.
						BaseOccasioApplication.getContext().startActivity(mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					} else {
						Toast.makeText(BaseOccasioApplication.getContext(),
								BaseOccasioApplication.getContext().getResources().getString(AppStrings.native_maps_noMapsAppInstalledDialog_message),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	}
}
