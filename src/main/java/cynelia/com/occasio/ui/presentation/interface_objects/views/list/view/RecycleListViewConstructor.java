/*
 * Turns a "table" definition into RecycleListViewProperties, passing the definition, variable
 * scope and view context through unchanged. The properties gather the "table_group" children, and
 * the list view is built only when initBaseView is called on them.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.view;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Builds the properties for "table" definitions; the RecycleListView comes later from initBaseView.
 */
public class RecycleListViewConstructor implements ObjectConstructor.Definition<RecycleListViewProperties> {
    public static final String TYPE = "table";

    @Override
    public RecycleListViewProperties init(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        return new RecycleListViewProperties(definition, scope, viewContext);
    }
}
