/*
 * Turns a push action definition from storyboard JSON into one-shot instances. createSegueAction
 * wraps a SegueAction whose build makes a PushInstance for each run. That instance pushes the
 * target onto the parent's PushFragment, then reports completion with the same connections. It
 * runs at construction when enabled; otherwise a later execute call does it.
 */
package cynelia.com.occasio.actions.segue.push;

import cynelia.com.occasio.actions.ActionInstance;
import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.segue.SegueAction;
import cynelia.com.occasio.actions.segue.SegueActionDefinition;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.update_notifications.NullUpdatables;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action "push": shows the target storyboard interface on top of the parent's push stack. The
 * action completes as soon as the interface is pushed.
 */
public class PushSegue extends SegueActionDefinition {

	public PushSegue(JSONObject json) throws JSONException {
		super(json);
	}

	@Override
	protected SegueAction createSegueAction(Property<Bool> enabled, int target, SegueConnections connections) {
		return new SegueAction(enabled, target, connections) {
			@Override
			public ActionInstance build(Property<Bool> enabled, Parent parent, boolean keepOpen,
										ActionListener listener, int target, SegueConnections connections) {
				return new PushInstance(enabled, parent, keepOpen, listener, target, connections);
			}
		};
	}

	private static class PushInstance extends ActionInstance {
		private final Parent parent;
		private final boolean animated;
		private final int target;
		private final SegueConnections connections;
		private boolean pushed = false;

		private PushInstance(Property<Bool> enabled, Parent parent, boolean animated,
							 ActionListener listener, int target, SegueConnections connections) {
			super(enabled, listener);
			this.parent = parent;
			this.animated = animated;
			this.target = target;
			this.connections = connections;

			// The enabled applier has already run while the fields above were unset; a disabled
			// push waits for it to run again.
			if (Property.isTrue(enabled, NullUpdatables.INSTANCE)) {
				execute();
			}
		}

		@Override
		protected boolean isReady() {
			// parent is final, so after construction only the pushed flag can change this answer.
			return parent != null && !pushed;
		}

		@Override
		public void execute() {
			if (!isReady()) return;
			// Set before the stack lookup, so each instance tries the push at most once, even when
			// no push stack is found below.
			pushed = true;

			final PushFragment pushFragment = parent.getPushFragment();
			if (pushFragment == null) {
				Logger.logError("Push to interface " + target + " has no push stack");
				return;
			}
			pushFragment.push(target, connections, animated);
			// Completion is reported right after the push request, with the parent as anchor; a
			// modal, by contrast, completes only when it is dismissed.
			notifyListener(parent, connections);
		}
	}
}
