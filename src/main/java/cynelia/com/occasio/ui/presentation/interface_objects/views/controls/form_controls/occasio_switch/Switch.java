/*
 * Builds the Android switch control for a SwitchProperties object and keeps it bound to that
 * object's colour and on/off properties. The colour property sets the thumb and track colours for
 * each state. The on property and the widget's checked state stay in sync in both directions. When
 * the user toggles the switch, the checked-change listener writes the new state into mOn. When mOn
 * changes, the applier moves the widget only if it differs, then performs the "change" action. All
 * of this wiring is set up in the constructor.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.occasio_switch;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.widget.CompoundButton;

import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;

public class Switch
		extends cynelia.com.occasio.ui.presentation.interface_objects.widgets.Switch<SwitchProperties>
		implements IOccasioCompatible<SwitchProperties> {

	Switch(Parent parent, SwitchProperties properties) {
		super(parent, properties);

		apply(new SingleApplier<Colour>() {
			@Override
			public void apply(Colour colour) {
				// A null colour leaves the current drawables untouched.
				if (colour != null) {
					// Tint thumb and track with the new colour
					int argb = colour.getArgb();
					int disabledColour = Color.GRAY;
					int defaultColour = Color.LTGRAY;
					// From API 21 onwards, one tint list drives both drawables. ColorStateList
					// takes the first state set that matches, so a disabled switch is grey even
					// when checked. An enabled checked switch gets the custom colour, and the
					// empty set is the light-grey fallback.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //Lollipop or later
						ColorStateList colorStateList = new ColorStateList(
								new int[][]{
										new int[]{-android.R.attr.state_enabled},
										new int[]{android.R.attr.state_checked},
										new int[]{}
								},
								new int[]{
										disabledColour,
										argb,
										defaultColour

								}
						);

						getThumbDrawable().setTintList(colorStateList);
						getTrackDrawable().setTintList(colorStateList);
					} else {
						// Before API 21, coloured drawables replace the thumb and track.
						// StateListDrawable also matches entries in the order they were added, so
						// here the checked entry comes ahead of the disabled one.
						StateListDrawable stateListDrawable = new StateListDrawable();
						stateListDrawable.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(argb));
						stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(disabledColour));
						stateListDrawable.addState(new int[]{}, new ColorDrawable(defaultColour));
						setThumbDrawable(stateListDrawable);
						setTrackDrawable(stateListDrawable);
					}
				}
			}
		}, getProperties().mColour);

		setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Every user toggle is pushed into mOn, so other bindings see the new state.
				getProperties().mOn.setValue(new Bool(isChecked));
			}
		});


		apply(new SingleApplier<Bool>() {
			@Override
			public void apply(Bool boolean_) {
				// The comparison skips setChecked when the widget already shows this value. A null
				// value changes nothing.
				if (boolean_ != null && isChecked() != boolean_.getValue()) {
					setChecked(boolean_.getValue());
				}
				// The "change" action runs on every application of this applier, including a null
				// value or one that already matched.
				getProperties().performAction(Switch.this, "change");
			}
		}, getProperties().mOn);
	}

}
