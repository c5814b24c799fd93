/*
 * Factory definition for the "barcode" type. init builds a BarcodeProperties from the view
 * definition, variable scope and view context, and the Barcode view comes later from that object's
 * initBaseView.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.barcode;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class BarcodeConstructor implements ObjectConstructor.Definition<BarcodeProperties> {

    public static final String TYPE = "barcode";

    @Override
    public BarcodeProperties init(ViewObjectDefinition view, VariableScope variableScope, ViewContext viewContext) {
        return new BarcodeProperties(view, variableScope, viewContext);
    }
}
