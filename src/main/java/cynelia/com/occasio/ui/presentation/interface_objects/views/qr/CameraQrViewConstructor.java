/*
 * Factory that creates CameraQrViewProperties from a view definition, variable scope and view
 * context, with TYPE holding the string camera_view.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.qr;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class CameraQrViewConstructor implements ObjectConstructor.Definition<CameraQrViewProperties> {

    public static final String TYPE = "camera_view";

    /**
     * Each call creates fresh properties; the factory keeps no state.
     */
    @Override
    public CameraQrViewProperties init(ViewObjectDefinition objectDefinition, VariableScope variableScope, ViewContext viewContext) {
        return new CameraQrViewProperties(objectDefinition, variableScope, viewContext);
    }

}
