/*
 * Base for a running action. The constructor wraps an applier in a holder. When applied, the
 * applier first checks the enabled property through the update manager, then calls execute only if
 * isReady also holds. Subclasses report completion through notifyListener, which skips a null
 * listener.
 */
package cynelia.com.occasio.actions;

import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.update_notifications.IUpdatables;

public abstract class ActionInstance {
	private final ActionListener listener;
	private final AbstractApplier.Holder applierHolder;

	public ActionInstance(final Property<Bool> enabled, ActionListener listener) {
		this.listener = listener;
		applierHolder = new AbstractApplier.Holder(new AbstractApplier() {
			@Override
			public void apply(ApplierContainer container, IUpdatables updateManager) {
				// The enabled check comes first, so isReady is never consulted while the action is
				// disabled.
				if (!Property.isTrue(enabled, updateManager)) return;

				if (ActionInstance.this.isReady()) {
					ActionInstance.this.execute();
				}
			}
		});
	}
	public abstract void execute();

	protected abstract boolean isReady();

	protected void notifyListener(Parent anchor, SegueConnections connections) {
		if (listener != null) listener.onComplete(anchor, connections);
	}
}
