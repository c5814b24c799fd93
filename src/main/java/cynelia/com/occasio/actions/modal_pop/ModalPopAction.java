package cynelia.com.occasio.actions.modal_pop;

import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.BaseAction;
import cynelia.com.occasio.actions.ConditionalAction;
import cynelia.com.occasio.actions.ImmediateAction;
import cynelia.com.occasio.actions.segue.navigation.ModalStack;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.ui.ModalFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONObject;

public class ModalPopAction extends BaseAction {

	public ModalPopAction(JSONObject json) {
		super(json);
	}

	@Override
	public ConditionalAction bindAction(Property<Bool> enabled, VariableScope variableScope) {
		return new ImmediateAction(enabled) {
			@Override
			protected void perform(Property<Bool> enabled, Parent anchor, boolean animated, ActionListener listener) {
				// The fragment is only used when a listener needs registering.
				final ModalFragment fragment = anchor.getModalFragment();
				if (listener != null) {
					// The listener is registered against this modal's manager id before
					// dismissTop, so it is in place when the dismissal happens.
					ModalStack.INSTANCE.registerListener(listener, fragment.getModalManagerId());
				}
				ModalStack.INSTANCE.dismissTop();
			}
		};
	}
}
