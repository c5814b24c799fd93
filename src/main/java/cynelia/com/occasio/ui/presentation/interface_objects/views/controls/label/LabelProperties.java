/*
 * Holds the two bindings a Label reads and builds the Label on request. Each binding is a Property
 * resolved from the definition's properties against the variable scope.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.label;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Reads "text" and "color" from the view definition.
 */
public class LabelProperties extends BaseViewV2Properties<Label> {

    final Property<Text> mText;
    final Property<Colour> mColour;

    public LabelProperties(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        super(definition, scope, viewContext);

        mText = new Property<>(Text.CREATOR, definition.getProperties(), "text", scope);
        mColour = new Property<>(Colour.CREATOR, definition.getProperties(), "color", scope);

        // Registered once both exist, so the base class never receives a null binding.
        register(mText, mColour);
    }

    @Override
    public Label initBaseView(Parent parent) {
        // Each call builds a new Label bound to this properties object.
        return new Label(parent, this);
    }
}
