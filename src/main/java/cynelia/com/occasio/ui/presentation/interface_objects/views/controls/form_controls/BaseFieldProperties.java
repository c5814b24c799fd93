/*
 * Adds nothing to BaseViewV2Properties except tying the view type to a BaseField. Each field's
 * properties class therefore builds a view that has the shared edit text and clear button.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls;

import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Base of the properties of text-entry fields (text_field, date_field).
 */
public abstract class BaseFieldProperties<V extends BaseField> extends BaseViewV2Properties<V> {

    public BaseFieldProperties(ObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        super(definition, scope, viewContext);
    }
}
