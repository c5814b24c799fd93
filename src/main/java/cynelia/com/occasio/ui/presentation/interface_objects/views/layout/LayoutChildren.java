package cynelia.com.occasio.ui.presentation.interface_objects.views.layout;

import android.view.View;
import android.view.ViewGroup;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.ui.presentation.interface_objects.IObject;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the child views of a layout in step with its replicated children. A child whose properties
 * stay in the collection keeps its view; views of children that left are dropped.
 */
public final class LayoutChildren {

    /**
     * Gives the layout parameters a child view without its own is added with.
     */
    public interface LayoutParamsFactory {
        ViewGroup.LayoutParams create(View child);
    }

    private LayoutChildren() {
    }

    public static void bind(final IOccasioCompatible<?> host,
                            final ViewGroup group,
                            final ReplicatableCollection<IOccasioCompatibleProperties<?>> children,
                            final LayoutParamsFactory layoutParams) {
        final Map<IOccasioCompatibleProperties<?>, View> views = new HashMap<>();

        host.apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
                // Reruns whenever the visible children change.
                updatables.add(children);

                final Map<IOccasioCompatibleProperties<?>, View> current = new HashMap<>();
                group.removeAllViews();
                final int count = children.getNumberOfItems();
                for (int i = 0; i < count; i++) {
                    final IOccasioCompatibleProperties<?> childProperties = children.viewAtIndex(i);
                    View view = views.get(childProperties);
                    if (view == null) {
                        final IObject<?> child = childProperties.init(host, host.getProperties());
                        // Objects that aren't views (a template that can't be found) are skipped.
                        if (!(child instanceof IOccasioCompatible)) {
                            continue;
                        }
                        view = ((IOccasioCompatible<?>) child).getAsAndroidView();
                    }
                    current.put(childProperties, view);
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    // A view that chose its own size (the web view fills its parent) keeps it.
                    if (view.getLayoutParams() != null) {
                        group.addView(view);
                    } else {
                        group.addView(view, layoutParams.create(view));
                    }
                }
                views.clear();
                views.putAll(current);
            }
        });
    }
}
