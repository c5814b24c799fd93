/*
 * Holds what a directional stack needs from its definition: a horizontal flag decided once from
 * the class name, and the children wrapped in a ReplicatableCollection bound to the scope and view
 * context. DirectionalLayout reads both fields when initBaseView builds it, and LayoutChildren
 * rebuilds the child views from the collection.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.direction_layout;

import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * A stack of child views. "horizontal_layout_view" stacks them left to right, "vertical_layout_view"
 * top to bottom; children may be replicated over collections.
 */
public class DirectionalLayoutProperties extends BaseViewV2Properties<DirectionalLayout> {

    final boolean mHorizontal;
    final ReplicatableCollection<IOccasioCompatibleProperties<?>> mChildren;

    public DirectionalLayoutProperties(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        super(definition, scope, viewContext);

        // An exact, case-sensitive comparison: for example, "vertical_layout_view" or a
        // differently cased name gives false, which means vertical. Because equals is called on
        // the constant, a null class name also gives false.
        mHorizontal = DirectionalLayoutConstructor.TYPE_HORIZONTAL.equals(definition.getClassName());
        mChildren = new ReplicatableCollection<>(scope, new ReplicatableCollectionProperties<>(definition.<IOccasioCompatibleProperties<?>>getChildren()), viewContext);
    }

    @Override
    public DirectionalLayout initBaseView(Parent parent) {
        return new DirectionalLayout(parent, this);
    }
}
