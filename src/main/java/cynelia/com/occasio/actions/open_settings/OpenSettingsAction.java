/*
 * Opens a settings screen chosen by the "setting_type" enumeration in the action's "properties".
 * "location" opens this app's details page in system settings, and "bluetooth" asks the beacon
 * scanner holder to request Bluetooth. Any other value, or an unresolved setting type, does
 * nothing. The listener is still notified afterwards by ImmediateAction.
 */
package cynelia.com.occasio.actions.open_settings;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.BaseAction;
import cynelia.com.occasio.actions.ConditionalAction;
import cynelia.com.occasio.actions.ImmediateAction;
import cynelia.com.occasio.scanning.beacon.client.BeaconClientProvider;
import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.TypedProperty;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenSettingsAction extends BaseAction {

	private final TypedProperty<Enumeration> settingTypeProperty;

	public OpenSettingsAction(JSONObject properties) throws JSONException {
		super(properties);
		// A missing "properties" object throws JSONException here, while "setting_type" is only
		// resolved when the action runs.
		settingTypeProperty = (new TypedProperty<>(Enumeration.CREATOR, properties.getJSONObject("properties"), "setting_type"));
	}

	@Override
	public ConditionalAction bindAction(Property<Bool> enabled, VariableScope variableScope) {
		return new ImmediateAction(enabled) {
			@Override
			protected void perform(Property<Bool> enabled, Parent anchor, boolean animated, ActionListener listener) {
				final AnyProperty property = new Property<>(settingTypeProperty, variableScope);

				// Read once in the bound scope at perform time, ignoring updates, so later changes
				// to the variable don't re-trigger anything.
				final Enumeration settingType = (Enumeration) property.getOptionalValueIgnoringUpdates();
				if (settingType != null) {
					final String settingTypeString = settingType.getValue();

					switch (settingTypeString) {
						case "location":
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							// The "package" URI names the anchor context's own package, which
							// tells the details screen which app to show.
							Uri uri = Uri.fromParts("package", anchor.getContext().getPackageName(), null);
							intent.setData(uri);
							anchor.getContext().startActivity(intent);
							break;
						case "bluetooth":
							// Goes through the beacon scanner singleton instead of an intent, so
							// the Bluetooth request flow belongs to the scanner.
							BeaconClientProvider.BeaconScannerHolder.getInstance().requestBluetooth();
							break;
					}
				}
			}
		};
	}
}
