package cynelia.com.occasio.ui.presentation.interface_objects.views.base_views;

import android.view.ViewParent;
import android.widget.ScrollView;

import cynelia.com.occasio.ui.InterfaceView;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewProperties;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Newer base of view properties. Also finds the enclosing interface view or scroll view of a view.
 */
public abstract class BaseViewV2Properties<V extends IOccasioCompatible> extends ViewProperties<V> {

    public BaseViewV2Properties(ObjectDefinition definition, VariableScope variableScope, ViewContext viewContext) {
        super(definition, variableScope, viewContext);
    }

    public abstract V initBaseView(Parent parent);

    @Override
    public final V initView(Parent parent) {
        return initBaseView(parent);
    }

    /**
     * Walks up from the given parent; null when no InterfaceView encloses it.
     */
    public static InterfaceView getParentInterfaceView(ViewParent parent) {
        while (parent != null && !(parent instanceof InterfaceView)) {
            parent = parent.getParent();
        }
        return (InterfaceView) parent;
    }

    /**
     * The nearest enclosing vertical ScrollView, or null when the view does not scroll.
     */
    public static ScrollView getParentScrollView(ViewParent parent) {
        while (parent != null && !(parent instanceof ScrollView)) {
            parent = parent.getParent();
        }
        return (ScrollView) parent;
    }
}
