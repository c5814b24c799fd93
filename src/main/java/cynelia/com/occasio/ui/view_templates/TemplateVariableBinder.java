/*
 * Binds one template variable to a node's value. The constructor builds the node once and
 * registers an applier that writes that node's current value into the variable scope under the
 * given name.
 */
package cynelia.com.occasio.ui.view_templates;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.ApplierSink;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class TemplateVariableBinder implements ApplierSink {
	private ApplierContainer applierContainer = new ApplierContainer();
	
	public TemplateVariableBinder(String variableName, Node.Definition node, VariableScope nodeScope, VariableScope variableScope) {
		Node compiledNode = (Node) node.construct();
		
		apply(new AbstractApplier() {
			@Override
			public void apply(ApplierContainer applier, IUpdatables updatables) {
				// The node is evaluated in nodeScope, but the result is stored in variableScope,
				// so the two scopes can differ. The updatables handed to the applier are passed
				// straight to the evaluation.
				Type.Any value = compiledNode.value(nodeScope, updatables);
				
				variableScope.setVariableValueForName(variableName, value);
			}
		});
	}
	
	@Override
	public void apply(AbstractApplier applier) {
		applierContainer.apply(applier);
	}
}
