/*
 * Properties for the map popover: the base view properties plus one text property resolved against
 * the variable scope, and the hook that builds the MapPopover view bound to these properties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.popover;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

@SuppressWarnings("WeakerAccess")
public class MapPopoverProperties extends BaseViewProperties<MapPopover> {

    public final Property<Text> mText;

    public MapPopoverProperties(final ViewObjectDefinition viewDefinition, final VariableScope scope, final ViewContext viewContext) {
        super(viewDefinition, scope, viewContext);
        // The value is read from the definition's "title" key, not "text", so a definition must
        // use that name for the value to be found.
        this.mText = new Property<>(Text.CREATOR, viewDefinition.getProperties(), "title", scope);
    }

    @Override
    public MapPopover initBaseView(final Parent parent) {
        return new MapPopover(parent, this);
    }
}
