/*
 * Lets subclasses supply their view through initBaseView while ViewProperties.init keeps the
 * shared steps around it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.base_views;

import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewProperties;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Older base of view properties (switch, map popover). The view is built by initBaseView.
 */
public abstract class BaseViewProperties<V extends IOccasioCompatible> extends ViewProperties<V> {

    public BaseViewProperties(ObjectDefinition definition, VariableScope variableScope, ViewContext viewContext) {
        super(definition, variableScope, viewContext);
    }

    public abstract V initBaseView(Parent parent);

    /**
     * Final, so no subclass can bypass initBaseView; ViewProperties.init applies the template
     * parent id before calling this and binds visibility after.
     */
    @Override
    public final V initView(Parent parent) {
        return initBaseView(parent);
    }
}
