/*
 * Turns a "table_group" definition into RecycleListGroupProperties, which collect the group's cell
 * children. A table's RecycleListViewProperties hold these groups, and the table view flattens
 * their cells into one list.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.group;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Builds the properties for "table_group" definitions, the sections of a table.
 */
public class RecycleListGroupConstructor implements ObjectConstructor.Definition<RecycleListGroupProperties> {
    public static final String TYPE = "table_group";

    @Override
    public RecycleListGroupProperties init(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        return new RecycleListGroupProperties(definition, scope, viewContext);
    }
}
