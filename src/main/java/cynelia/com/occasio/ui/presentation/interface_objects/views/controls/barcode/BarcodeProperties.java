/*
 * Binds a barcode's four settings from a view definition and creates the Barcode view that shows
 * them. Each field is a Property keyed by its name in the definition's property map and resolved
 * through the variable scope. All four are passed to register, and initBaseView hands this object
 * to the Barcode constructor, whose appliers read the fields.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.barcode;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.ui.BarcodeFormat;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

class BarcodeProperties extends BaseViewV2Properties<Barcode> {
    /**
     * This field is keyed "max_brightness", and Barcode forces full brightness unless it reads as
     * false. Of the others, format falls back to QR and color to black when unset.
     */
    final Property<Bool> maxBrightness;
    final Property<BarcodeFormat> format;
    final Property<Text> data;
    final Property<Colour> color;
    public BarcodeProperties(ViewObjectDefinition viewObjectDefinition, VariableScope variableScope, ViewContext viewContext) {
        super(viewObjectDefinition, variableScope, viewContext);

        maxBrightness = new Property<Bool>(Bool.CREATOR, viewObjectDefinition.getProperties(),  "max_brightness", variableScope);
        format = new Property<BarcodeFormat>(BarcodeFormat.CREATOR, viewObjectDefinition.getProperties(),  "format", variableScope);
        data = new Property<Text>(Text.CREATOR, viewObjectDefinition.getProperties(),  "data", variableScope);
        color = new Property<Colour>(Colour.CREATOR, viewObjectDefinition.getProperties(),  "color", variableScope);

        register(maxBrightness, format, data, color);
    }

    @Override
    public Barcode initBaseView(Parent parent) {
        return new Barcode(parent, this);
    }
}
