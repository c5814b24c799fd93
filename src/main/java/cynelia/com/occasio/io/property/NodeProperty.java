/*
 * Exposes a node definition as a property whose value is computed afresh on each read, by
 * constructing the node and evaluating it in the stored scope. Each read registers the property
 * itself as an updatable, so readers end up subscribed to its own update manager. The inner
 * observer is subscribed to that manager at construction.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

public class NodeProperty implements AnyProperty, UpdatingType {
    private final UpdateManager updateManager = new UpdateManager();
    private Observer observer = new Observer() {
        @Override
        protected void update() {
            updateManager.fireUpdate();
        }
    };

    private final String name;
    private Node.Definition definition;
    private final VariableScope scope;

    public NodeProperty(String name, Node.Definition definition, VariableScope scope) {
        this.name = name;
        this.definition = definition;
        this.scope = scope;
        updateManager.subscribe(observer);
    }

    @Override
    public Type.Any getOptionalValue(IUpdatables updatables) {
        // Adding this before evaluation makes a reader depend on this property as well as on the
        // updatables the node reports.
        updatables.add(this);
        // A new node is constructed from the definition on every call, so no evaluated state is
        // kept between reads.
        return ((Node) definition.construct()).value(scope, updatables);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UpdateManager getUpdateManager() {
        return updateManager;
    }

    @Override
    public Object getOptionalValueIgnoringUpdates() {
        return PropertyValues.ignoreUpdates(this);
    }
}
