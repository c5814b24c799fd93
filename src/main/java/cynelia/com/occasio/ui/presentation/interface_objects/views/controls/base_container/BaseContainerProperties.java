package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.base_container;

import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewProperties;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Base of container-like controls. The container is built by initBaseContainer, and
 * getViewConstructor gives the properties of the view it holds for a parent (null for none).
 */
public abstract class BaseContainerProperties<V extends IOccasioCompatible> extends ViewProperties<V> {

    public BaseContainerProperties(ObjectDefinition definition, VariableScope variableScope, ViewContext viewContext) {
        super(definition, variableScope, viewContext);
    }

    public abstract V initBaseContainer(Parent parent);

    public abstract IOccasioCompatibleProperties<?> getViewConstructor(IOccasioCompatible parent);

    @Override
    public final V initView(Parent parent) {
        return initBaseContainer(parent);
    }
}
