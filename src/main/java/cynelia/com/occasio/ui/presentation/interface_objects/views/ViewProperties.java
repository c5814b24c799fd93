package cynelia.com.occasio.ui.presentation.interface_objects.views;

import android.view.View;

import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Base properties for simple views. init takes the template parent id from the reference, builds
 * the view through initView and keeps its visibility in step with "visible".
 */
public abstract class ViewProperties<V extends IOccasioCompatible> extends IOccasioCompatibleProperties<V> {

    public ViewProperties(ObjectDefinition definition, VariableScope variableScope, ViewContext viewContext) {
        super(definition, variableScope, viewContext);
    }

    public abstract V initView(Parent parent);

    @Override
    public V init(Parent parent, IObjectProperties reference) {
        // -1 means no template parent, so only a reference with a real id overrides this one.
        if (reference != null && reference.getTemplateParentId() != -1) {
            setTemplateParentId(reference.getTemplateParentId());
        }
        final V view = initView(parent);
        if (view != null) {
            // An unset "visible" leaves the view shown; only an explicit false hides it.
            view.apply(new SingleApplier<Bool>() {
                @Override
                public void apply(Bool visible) {
                    view.getAsAndroidView().setVisibility(visible == null || visible.getValue() ? View.VISIBLE : View.GONE);
                }
            }, getVisible());
        }
        return view;
    }
}
