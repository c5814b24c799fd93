package cynelia.com.occasio.actions.modal_pop;

import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.BaseAction;
import cynelia.com.occasio.actions.ConditionalAction;
import cynelia.com.occasio.actions.ImmediateAction;
import cynelia.com.occasio.actions.segue.navigation.ModalStack;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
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
				// ImmediateAction tells the listener once this returns. The modal's manager id keeps
				// the listener of the segue that opened it, which runs when the dismissal happens.
				ModalStack.INSTANCE.dismissTop();
			}
		};
	}
}
