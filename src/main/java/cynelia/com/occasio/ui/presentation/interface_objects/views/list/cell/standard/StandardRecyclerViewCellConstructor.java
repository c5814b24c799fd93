/*
 * Turns a "standard_table_cell" definition into StandardRecyclerViewCellProperties, handing on the
 * definition, scope and view context unchanged. The row view, a StandardRecyclerViewCell, is only
 * created afterwards, when initBaseView is called on those properties with a parent.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.standard;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Builds the properties for "standard_table_cell" definitions.
 */
public class StandardRecyclerViewCellConstructor implements ObjectConstructor.Definition<StandardRecyclerViewCellProperties> {
    public static final String TYPE = "standard_table_cell";

    @Override
    public StandardRecyclerViewCellProperties init(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        return new StandardRecyclerViewCellProperties(definition, scope, viewContext);
    }
}
