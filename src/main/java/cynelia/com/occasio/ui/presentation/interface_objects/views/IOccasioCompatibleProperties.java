/*
 * Typed base that bounds the built object to IOccasioCompatible, so subclasses such as
 * ViewProperties can call getAsAndroidView on what they create; it adds no state and forwards its
 * constructor arguments unchanged.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views;

import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Properties of visual objects; init builds the IOccasioCompatible view.
 */
public abstract class IOccasioCompatibleProperties<V extends IOccasioCompatible> extends IObjectProperties<V> {

    public IOccasioCompatibleProperties(ObjectDefinition definition, VariableScope variableScope, ViewContext viewContext) {
        super(definition, variableScope, viewContext);
    }
}
