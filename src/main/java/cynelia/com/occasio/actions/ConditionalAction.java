/*
 * Keeps the enabled property bound at creation and hands it to the subclass factory every time
 * createInstance is called with an anchor, animation flag and listener.
 */
package cynelia.com.occasio.actions;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

public abstract class ConditionalAction {
	private final Property<Bool> property;
	protected ConditionalAction(Property<Bool> p) {
		property = p;
	}
	public final ActionInstance createInstance(Parent anchor, boolean animated, ActionListener listener) {
		return createAction(property, anchor, animated, listener);
	}
	protected abstract ActionInstance createAction(Property<Bool> p, Parent anchor, boolean animated, ActionListener listener);
}
