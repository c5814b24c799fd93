/*
 * Holds a collection view cell's settings plus the properties of its single content child, and
 * builds the CollectionViewCell from them. The child is resolved once, in the constructor, using
 * the same scope and context as the cell itself.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell;

import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class CollectionViewCellProperties extends ViewProperties<CollectionViewCell> {
    final IOccasioCompatibleProperties<?> child;

    public CollectionViewCellProperties(ViewObjectDefinition definition, VariableScope scope, ViewContext context) {
        super(definition, scope, context);
        // Only the child at index 0 is used, and it must implement IOccasioCompatibleProperties or
        // the cast throws ClassCastException. The field is package-private so CollectionViewCell,
        // in this package, can read it.
        child = (IOccasioCompatibleProperties<?>) definition.getChildAt(scope, 0, context);
    }

    @Override
    public CollectionViewCell initView(Parent parent) {
        return new CollectionViewCell(parent, this);
    }
}
