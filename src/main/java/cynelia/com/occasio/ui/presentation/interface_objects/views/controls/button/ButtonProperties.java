/*
 * Holds the four bindings a Button reads and creates the Button on request. Each binding is a
 * Property resolved from the definition's properties against the variable scope. The view's
 * appliers read these package-private fields directly.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.button;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Reads "title", "icon", "color" and "accessibility_label"; a tap fires the "select" event.
 */
public class ButtonProperties extends BaseViewV2Properties<Button> {

    final Property<Text> mTitle;
    final Property<ImageDataType<?, ?>> mIcon;
    final Property<Colour> mColour;
    final Property<Text> mAccessibilityLabel;

    public ButtonProperties(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        super(definition, scope, viewContext);

        // Each key names an entry in the definition's properties; the key is "color" while the
        // field is mColour.
        mTitle = new Property<>(Text.CREATOR, definition.getProperties(), "title", scope);
        mIcon = new Property(ImageDataType.CREATOR, definition.getProperties(), "icon", scope);
        mColour = new Property<>(Colour.CREATOR, definition.getProperties(), "color", scope);
        mAccessibilityLabel = new Property<>(Text.CREATOR, definition.getProperties(), "accessibility_label", scope);

        // Registered with the base class only after all four exist, so none is null when
        // registered.
        register(mTitle, mIcon, mColour, mAccessibilityLabel);
    }

    @Override
    public Button initBaseView(Parent parent) {
        // Each call builds a new Button bound to this same properties object.
        return new Button(parent, this);
    }
}
