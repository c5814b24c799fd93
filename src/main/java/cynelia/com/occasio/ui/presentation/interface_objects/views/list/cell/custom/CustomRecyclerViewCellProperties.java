package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.custom;

import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * A list row whose content is the definition's first child; a tap on the row fires "select".
 */
public class CustomRecyclerViewCellProperties extends BaseViewV2Properties<CustomRecyclerViewCell> {

    final IOccasioCompatibleProperties<?> mContent;

    public CustomRecyclerViewCellProperties(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        super(definition, scope, viewContext);

        // Null when the definition has no child; the row is then empty.
        mContent = (IOccasioCompatibleProperties<?>) definition.getChildAt(scope, 0, viewContext);
    }

    @Override
    public CustomRecyclerViewCell initBaseView(Parent parent) {
        return new CustomRecyclerViewCell(parent, this);
    }
}
