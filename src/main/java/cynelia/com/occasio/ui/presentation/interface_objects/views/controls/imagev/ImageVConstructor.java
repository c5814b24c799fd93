/*
 * Turns an "image" definition into a new ImageVProperties bound to the given scope and view
 * context. The ImageV view is built only when that object's initBaseView is called.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.imagev;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Builds the properties for "image" definitions; the ImageV view comes later from initBaseView.
 */
public class ImageVConstructor implements ObjectConstructor.Definition<ImageVProperties> {
    /**
     * Type name of the definitions this constructor handles.
     */
    public static final String TYPE = "image";

    @Override
    public ImageVProperties init(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        return new ImageVProperties(definition, scope, viewContext);
    }
}
