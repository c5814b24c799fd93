/*
 * Holds the bindable state behind a Switch: a colour and a settable on/off value. The on value is
 * seeded from the "initially_on" definition property. All three properties are registered with the
 * base class, and initBaseView builds the Switch view that consumes them.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.occasio_switch;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

class SwitchProperties
		extends BaseViewProperties<Switch> {

	/**
	 * Settable by the view itself, so user toggles and script changes share one value.
	 */
	final SettableDynamicProperty<Bool> mOn;
	final Property<Colour> mColour;


	public SwitchProperties(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
		super(definition, scope, viewContext);
		// Used only to seed mOn.
		Property<Bool> initialOnProperty = new Property<>(Bool.CREATOR, definition.getProperties(), "initially_on", scope);

		// The seed is read while ignoring updates, so later changes to "initially_on" do not move
		// the switch; the seed may be null when the property is absent.
		mOn = new SettableDynamicProperty<>("On", Bool.CREATOR, initialOnProperty.getOptionalValueIgnoringUpdates());

		// Read from the "color" key of the definition.
		mColour = new Property<>(Colour.CREATOR, definition.getProperties(), "color", scope);

		register(initialOnProperty);
		register(mOn);
		register(mColour);
	}

	@Override
	public Switch initBaseView(Parent parent) {
		// The view reads mOn and mColour back from this object in its constructor.
		return new Switch(parent, this);
	}

}
