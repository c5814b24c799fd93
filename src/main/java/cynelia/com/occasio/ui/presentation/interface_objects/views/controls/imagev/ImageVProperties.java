/*
 * Holds the two bindings an ImageV reads and builds the ImageV on request. Each binding is a
 * Property resolved from the definition's properties against the variable scope.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.imagev;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Reads "image" and "accessibility_label" from the view definition.
 */
public class ImageVProperties extends BaseViewV2Properties<ImageV> {

    final Property<ImageDataType<?, ?>> mImage;
    final Property<Text> mAccessibilityLabel;

    public ImageVProperties(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        super(definition, scope, viewContext);

        // Accepts any ImageDataType, whatever its type arguments.
        mImage = new Property(ImageDataType.CREATOR, definition.getProperties(), "image", scope);
        mAccessibilityLabel = new Property<>(Text.CREATOR, definition.getProperties(), "accessibility_label", scope);

        // Both bindings are registered with the base class once built.
        register(mImage, mAccessibilityLabel);
    }

    @Override
    public ImageV initBaseView(Parent parent) {
        // Each call builds a new ImageV bound to this properties object.
        return new ImageV(parent, this);
    }
}
