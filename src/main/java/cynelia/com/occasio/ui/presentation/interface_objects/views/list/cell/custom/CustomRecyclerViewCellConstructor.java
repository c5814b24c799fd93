/*
 * Turns a "custom_table_cell" definition into CustomRecyclerViewCellProperties, passing the
 * definition, variable scope and view context straight through. Nothing is built for the row yet;
 * that waits until initBaseView is called on those properties with a parent.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.custom;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Builds the properties for "custom_table_cell" definitions.
 */
public class CustomRecyclerViewCellConstructor implements ObjectConstructor.Definition<CustomRecyclerViewCellProperties> {
    public static final String TYPE = "custom_table_cell";

    @Override
    public CustomRecyclerViewCellProperties init(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        return new CustomRecyclerViewCellProperties(definition, scope, viewContext);
    }
}
