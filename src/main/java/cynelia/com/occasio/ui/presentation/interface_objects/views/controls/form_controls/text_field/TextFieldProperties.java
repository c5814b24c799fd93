/*
 * Reads a text field's settings from its object definition and holds the two values the view
 * writes back: the current text and the focus state. The text is seeded once from "initial_text".
 * Focus always starts false. Placeholder, password mode, return-key type and behaviour, and
 * content type are read as plain properties. TextField consumes all of them through its appliers.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.text_field;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.ui.ContentType;
import cynelia.com.occasio.io.types.data.ui.ReturnKeyType;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.BaseFieldProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class TextFieldProperties
		extends BaseFieldProperties<TextField> {


	final SettableDynamicProperty<Text> mText;
	final Property<Text> mPlaceholder;
	final Property<Bool> mProtected;
	final Property<ReturnKeyType> mReturnKey;
	final Property<Bool> mReturnKeyAdvances;
	final Property<Bool> mReturnKeyUnfocuses;
	final Property<ContentType> mContentType;

	final SettableDynamicProperty<Bool> mIsFocused;

	public TextFieldProperties(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
		super(definition, scope, viewContext);

		Property<Text> initialBasicTextProperty = new Property<>(Text.CREATOR, definition.getProperties(), "initial_text", scope);
		// Read while ignoring updates, so later changes to "initial_text" do not replace what the
		// user has typed.
		Text initialText = initialBasicTextProperty.getOptionalValueIgnoringUpdates();
		if (initialText == null) {
			// A missing initial text becomes empty, so mText never starts null.
			initialText = new Text("");
		}

		// Shared by script and view: the view writes typed text here, and setText writes script
		// text.
		mText = new SettableDynamicProperty<>("Text", Text.CREATOR, initialText);
		mPlaceholder = new Property<>(Text.CREATOR, definition.getProperties(), "placeholder", scope);
		mProtected = new Property<>(Bool.CREATOR, definition.getProperties(), "protected", scope);
		mReturnKey = new Property<>(ReturnKeyType.CREATOR, definition.getProperties(), "return_key", scope);
		// Both flags count as false when absent, because TextField treats a null value as false.
		mReturnKeyAdvances = new Property<>(Bool.CREATOR, definition.getProperties(), "return_key_advances", scope);
		mReturnKeyUnfocuses = new Property<>(Bool.CREATOR, definition.getProperties(), "return_key_unfocuses", scope);
		mContentType = new Property<>(ContentType.CREATOR, definition.getProperties(), "content_type", scope);

		// Updated by the view's focus listener and read back to request or clear focus.
		mIsFocused = new SettableDynamicProperty<>("IsFocused", Bool.CREATOR, new Bool(false));

		register(mText);
		register(mIsFocused);
	}

	public final void setText(String text) {
		// The TextField applier pushes this into the editor only when it differs from the shown
		// text.
		mText.setValue(new Text(text));
	}

	@Override
	public TextField initBaseView(Parent parent) {
		return new TextField(parent, this);
	}

}
