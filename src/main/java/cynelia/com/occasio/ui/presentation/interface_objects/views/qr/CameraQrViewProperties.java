package cynelia.com.occasio.ui.presentation.interface_objects.views.qr;

import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * The camera scanner reads no properties of its own; each decoded code fires "scan_code" with the
 * code as "Code".
 */
public class CameraQrViewProperties extends BaseViewV2Properties<CameraQrView> {

    public CameraQrViewProperties(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        super(definition, scope, viewContext);
    }

    @Override
    public CameraQrView initBaseView(Parent parent) {
        return new CameraQrView(parent, this);
    }
}
