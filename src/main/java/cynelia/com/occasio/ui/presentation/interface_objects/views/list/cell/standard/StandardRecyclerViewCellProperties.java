/*
 * Reads the three display values of a standard row from the definition's properties, each resolved
 * in the given variable scope, and registers them with the base class. initBaseView then builds a
 * StandardRecyclerViewCell, which reads these package-private fields directly.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.standard;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Reads "title", "subtitle" and "image"; a tap on the cell fires "select".
 */
public class StandardRecyclerViewCellProperties extends BaseViewV2Properties<StandardRecyclerViewCell> {

    /**
     * Title and subtitle feed the cell's two single appliers; the image is read by its third
     * applier through getOptionalValue, so it may be absent.
     */
    final Property<Text> mTitle;
    final Property<Text> mSubtitle;
    final Property<ImageDataType<?, ?>> mImage;

    public StandardRecyclerViewCellProperties(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        super(definition, scope, viewContext);

        mTitle = new Property<>(Text.CREATOR, definition.getProperties(), "title", scope);
        mSubtitle = new Property<>(Text.CREATOR, definition.getProperties(), "subtitle", scope);
        mImage = new Property(ImageDataType.CREATOR, definition.getProperties(), "image", scope);

        register(mTitle, mSubtitle, mImage);
    }

    @Override
    public StandardRecyclerViewCell initBaseView(Parent parent) {
        return new StandardRecyclerViewCell(parent, this);
    }
}
