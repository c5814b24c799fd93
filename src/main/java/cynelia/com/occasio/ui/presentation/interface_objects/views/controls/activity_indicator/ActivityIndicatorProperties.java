/*
 * Reads an activity indicator's settings from a view definition and creates the ActivityIndicator
 * that shows them. The constructor binds the "size" and "color" entries of the definition's
 * property map through the variable scope. initBaseView then passes this object to the view, whose
 * appliers read both fields.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.activity_indicator;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.ui.IndicatorSize;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class ActivityIndicatorProperties extends BaseViewV2Properties<ActivityIndicator> {

    private static final String PROPERTY_NAME_SIZE = "size";
    private static final String PROPERTY_NAME_COLOR = "color";

    /**
     * These fields are package-private so that ActivityIndicator can hand them to its appliers.
     * Either may resolve to null, which the view treats as the small size and no tint.
     */
    final Property<IndicatorSize> mIndicatorSize;
    final Property<Colour> mColour;

    public ActivityIndicatorProperties(ViewObjectDefinition viewObjectDefinition, VariableScope variableScope, ViewContext viewContext) {
        super(viewObjectDefinition, variableScope, viewContext);

        mIndicatorSize = new Property<>(IndicatorSize.CREATOR, viewObjectDefinition.getProperties(),  PROPERTY_NAME_SIZE, variableScope);
        mColour = new Property<>(Colour.CREATOR, viewObjectDefinition.getProperties(), PROPERTY_NAME_COLOR, variableScope);
    }

    @Override
    public ActivityIndicator initBaseView(Parent parent) {
        return new ActivityIndicator(parent, this);
    }


}
