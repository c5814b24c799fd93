/*
 * Runs the option whose key matches the current enumeration value and acts as the listener for
 * each option instance it creates. An applier watches the select value. When the value moves to a
 * key other than the running one, the applier records that option as pending and executes the
 * current instance. When the instance completes, onComplete starts the pending option, or, if
 * nothing is pending, ends the chain and notifies the outer listener.
 */
package cynelia.com.occasio.actions.select;

import cynelia.com.occasio.actions.ActionInstance;
import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.NullUpdatables;

import java.util.Map;

public class SelectedAction extends ActionInstance implements ActionListener {

	private final boolean keepOpen;
	private final Map<String, cynelia.com.occasio.actions.ConditionalAction> options;
	private final Property<Enumeration> selectProperty;

	/**
	 * Key of the option waiting to replace the running one; null, like selectedAction, when
	 * nothing is pending.
	 */
	private String selectedKey;
	/**
	 * Key of the running option, compared case-insensitively against new values.
	 */
	private String previousKey;
	/**
	 * Instance of the running option; null before an initial option is found and after the chain
	 * ends.
	 */
	private cynelia.com.occasio.actions.ActionInstance currentAction;
	private cynelia.com.occasio.actions.ConditionalAction selectedAction;

	private final AbstractApplier.Holder applier = new AbstractApplier.Holder(new AbstractApplier() {
		@Override
		public void apply(ApplierContainer container, IUpdatables updatables) {
			// If we're initialized!
			if (currentAction != null) {
				Enumeration selected = selectProperty.getOptionalValue(updatables);
				String updatedKey = selected != null ? selected.getRawValue() : null;

				// Back at the running option: a switch queued by an earlier change no longer applies
				if ((updatedKey == null && previousKey == null) || (updatedKey != null && updatedKey.equalsIgnoreCase(previousKey))) {
					selectedKey = null;
					selectedAction = null;
					return;
				}

				selectedKey = updatedKey;
				// A key with no option leaves selectedAction null, so when the current instance
				// completes the chain ends instead of switching. For example, with "a" running and
				// the value changed to "b", selectedKey becomes "b", the current instance is
				// executed, and its completion starts option "b".
				selectedAction = options.get(selectedKey);

				// Proceed
				currentAction.execute();
			}
		}
	});

	public SelectedAction(Property<Enumeration> selectProperty,
						  Map<String, cynelia.com.occasio.actions.ConditionalAction> options,
						  Property<Bool> enabled, Parent parent, boolean keepOpen, ActionListener listener) {
		super(enabled, listener);

		this.keepOpen = keepOpen;
		this.options = options;
		this.selectProperty = selectProperty;

		Enumeration initial = selectProperty.getOptionalValue(NullUpdatables.INSTANCE);
		this.previousKey = initial != null ? initial.getRawValue() : null;

		// A key with no option ends the chain at once.
		cynelia.com.occasio.actions.ConditionalAction initialAction = options.get(previousKey);
		this.currentAction = initialAction != null ? initialAction.createInstance(parent, keepOpen, this) : null;
		if (initialAction == null) super.notifyListener(parent, null);

		// The applier first ran before currentAction was set and so read nothing; running it again
		// subscribes it to the select value while the option runs.
		applier.update();
	}

	/**
	 * Called by the running option when it finishes; the outcome depends on whether a switch is
	 * pending.
	 */
	@Override
	public void onComplete(Parent parent, SegueConnections connections) {
		if (selectedAction != null) {
			// The new instance gets the same keepOpen flag and this listener, so it also reports
			// back here.
			currentAction = selectedAction.createInstance(parent, keepOpen, this);
			previousKey = selectedKey;

			selectedAction = null;
			selectedKey = null;
		} else {
			// Clearing the state makes isReady false and turns execute into a no-op once the chain
			// has ended.
			previousKey = null;
			currentAction = null;

			// Connections from the last finished option pass through to the outer listener.
			super.notifyListener(parent, connections);
		}
	}

	@Override
	public boolean isReady() {
		// Ready only while an option instance exists, which is false when the initial key had no
		// option.
		return currentAction != null;
	}

	@Override
	public void execute() {
		if (currentAction != null) {
			currentAction.execute();
		}
	}
}
