/*
 * Base for conditional actions that move to a target. Each instance creation first clears focus
 * under the parent, then passes the stored target and connections to the subclass's build method,
 * which supplies the actual instance.
 */
package cynelia.com.occasio.actions.segue;

import cynelia.com.occasio.actions.ActionInstance;
import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.javascript.action_bridges.Focus;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

public abstract class SegueAction extends cynelia.com.occasio.actions.ConditionalAction {
	/**
	 * Integer target taken from the definition's "target" field by SegueActionDefinition.
	 */
	private final int target;
	private final SegueConnections connections;

	protected SegueAction(Property<Bool> enabled, int target, SegueConnections connections) {
		super(enabled);

		this.target = target;
		this.connections = connections;
	}

	/**
	 * Final, so no subclass can skip the focus clearing; it runs before build on every creation.
	 */
	@Override
	public final ActionInstance createAction(Property<Bool> enabled, Parent parent, boolean keepOpen,
											 ActionListener listener) {
		Focus.clearFocus(parent);

		return build(enabled, parent, keepOpen, listener, target, connections);
	}

	public abstract ActionInstance build(final Property<Bool> enabled, final Parent parent,
										   final boolean keepOpen, final ActionListener listener,
										   final int target, final SegueConnections connections);
}
