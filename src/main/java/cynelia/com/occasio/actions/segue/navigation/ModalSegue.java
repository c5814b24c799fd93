package cynelia.com.occasio.actions.segue.navigation;

import cynelia.com.occasio.actions.ActionInstance;
import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.segue.SegueAction;
import cynelia.com.occasio.actions.segue.SegueActionDefinition;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.ui.ModalFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.update_notifications.NullUpdatables;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action "modal": presents the target storyboard interface in a new modal one level deeper than
 * the ones open. The action completes when that modal is dismissed.
 */
public class ModalSegue extends SegueActionDefinition {
	private static final String MODAL_FRAGMENT_TAG = "MODAL_FRAGMENT_TAG";

	public ModalSegue(JSONObject json) throws JSONException {
		super(json);
	}

	@Override
	protected SegueAction createSegueAction(Property<Bool> enabled, int target, SegueConnections connections) {
		return new SegueAction(enabled, target, connections) {
			@Override
			public ActionInstance build(Property<Bool> enabled, Parent parent, boolean keepOpen,
										ActionListener listener, int target, SegueConnections connections) {
				return new ModalInstance(enabled, parent, listener, target, connections);
			}
		};
	}

	private static class ModalInstance extends ActionInstance {
		private final Parent parent;
		private final int target;
		private final SegueConnections connections;
		private boolean presented = false;

		private ModalInstance(Property<Bool> enabled, Parent parent, ActionListener listener,
							  int target, SegueConnections connections) {
			super(enabled, listener);
			this.parent = parent;
			this.target = target;
			this.connections = connections;

			// The enabled applier has already run while the fields above were unset; a disabled
			// modal waits for it to run again.
			if (Property.isTrue(enabled, NullUpdatables.INSTANCE)) {
				execute();
			}
		}

		@Override
		protected boolean isReady() {
			return parent != null && !presented;
		}

		@Override
		public void execute() {
			if (!isReady()) return;
			presented = true;

			// The main activity is depth 0, so the first modal is depth 1: dismissing a modal posts
			// its result to the key of the depth below, where that host runs the listener
			// registered under the modal's depth.
			final int depth = ModalStack.INSTANCE.nextDepth() + 1;
			ModalStack.INSTANCE.registerListener(this::notifyListener, depth);

			final ModalFragment modal = ModalFragment.newInstance(depth, target,
					(connections != null) ? connections : new SegueConnections());
			modal.show(parent.getMainActivity().getSupportFragmentManager(), MODAL_FRAGMENT_TAG + depth);
		}
	}
}
