/*
 * ConditionalAction whose work happens synchronously: createAction calls perform, tells the
 * listener with null segue connections, and returns no instance.
 */
package cynelia.com.occasio.actions;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

public abstract class ImmediateAction extends ConditionalAction {
	protected ImmediateAction(Property<Bool> p) {
		super(p);
	}
	@Override
	protected final ActionInstance createAction(Property<Bool> property, Parent anchor, boolean animated, ActionListener listener) {
		perform(property, anchor, animated, listener);
		// The listener is notified after perform whatever perform did. For example, MapAction with
		// no location still reports completion.
		if (listener != null) listener.onComplete(anchor, null);
		return null;
	}
	protected abstract void perform(Property<Bool> enabled, Parent anchor, boolean animated, final ActionListener listener);
}
