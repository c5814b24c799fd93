/*
 * Runs a parsed action against an event. run asks the subclass for a ConditionalAction bound to
 * the context's variable scope and creates its instance on the context's parent. It passes a
 * holder that clears the stored instance on completion and then forwards to the caller's listener,
 * which may be null. execute is run with no listener.
 */
package cynelia.com.occasio.actions;

import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.variables_scope.VariableScope;

public abstract class ActionConstructor{

	private static class ActionListenerHolder implements ActionListener {
		private ActionInstance action;
		private final ActionListener listener;
		@Override
		public void onComplete(Parent anchor, SegueConnections connections) {
			action = null;
			if (listener != null) listener.onComplete(anchor, connections);
		}
		public void setAction(ActionInstance action) {
			this.action = action;
		}
		private ActionListenerHolder(ActionListener listener) {
			this.listener = listener;
		}
	}

	/**
	 * Replaced on every run, so only the latest run's holder and the instance it stores stay
	 * referenced from here.
	 */
	private ActionListenerHolder holder;

	public final void execute(EventContext context, boolean animated) {
		run(context, animated, null);
	}

	public final void run(EventContext context, boolean animated, ActionListener listener) {
		holder = new ActionListenerHolder(listener);
		holder.setAction(this.createAction(context.getVariableScope()).createInstance(context.getParent(), animated, holder));
	}

	public abstract boolean isEnabled(VariableScope scope);
	public abstract ConditionalAction createAction(VariableScope variableScope);
}
