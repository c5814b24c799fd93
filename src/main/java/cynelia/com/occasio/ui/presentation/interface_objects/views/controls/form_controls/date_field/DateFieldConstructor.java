/*
 * Turns a "date_field" definition into a new DateFieldProperties bound to the given scope and view
 * context. The initial date is read there, and the DateField view is built only when initBaseView
 * is called.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.date_field;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Builds the properties for "date_field" definitions; the DateField view comes later from
 * initBaseView.
 */
public class DateFieldConstructor implements ObjectConstructor.Definition<DateFieldProperties> {

    public static final String TYPE = "date_field";

    @Override
    public DateFieldProperties init(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        return new DateFieldProperties(definition, scope, viewContext);
    }
}
