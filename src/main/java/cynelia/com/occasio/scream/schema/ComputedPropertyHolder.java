/*
 * Caches the value of one computed property and keeps it current by observing what the evaluation
 * read. On a read with no cached value, it evaluates a Property built from the node definition,
 * collects every updating type touched into an UpdatableSet and subscribes to each one. When any
 * of them fires, update clears the cache and fires this holder's own update manager, so readers
 * that registered the holder are notified in turn. The next read evaluates again and subscribes
 * again.
 */
package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.CastUtils;
import cynelia.com.occasio.io.types.TypedProperty;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.utils.LazyLoader;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.Iterator;

@SuppressWarnings("ALL")
public class ComputedPropertyHolder extends Observer implements UpdatingType {
    private UpdateManager computedPropertyUpdateManager;
    private LazyLoader<Property<?>> computedPropertyDefinition;
    private Node.Definition definition;
    private Type.Any value;
    private VariableScope variableScope;
    private String name;

    public ComputedPropertyHolder(String name, Node.Definition definition, VariableScope variableScope) {
        this.value = null;
        this.computedPropertyUpdateManager = new UpdateManager();
        // The loader reads name, definition and variableScope through the outer instance when it
        // runs, so those fields must already be set before the first get.
        this.computedPropertyDefinition = new LazyLoader<Property<?>>() {
            protected Property<?> getInstanceOf() {
                return new Property(new TypedProperty(new Creator.Castable() {
                public Object cast(Type.Any type, VariableScope variableScope, IUpdatables updatables) {
                        return CastUtils.passThrough(this, type, variableScope, updatables);
                    }
                }, (Node) ComputedPropertyHolder.this.definition.construct(), ComputedPropertyHolder.this.name), ComputedPropertyHolder.this.variableScope);
            }
        };
        this.name = name;
        this.definition = definition;
        this.variableScope = variableScope;
    }

    private Type.Any getComputedPropertyValue() {
        // A null cache means not yet computed, so a property that evaluates to null is evaluated
        // again on every read.
        if (this.value!=null) return this.value;
        // Removing the old subscriptions before evaluating means only the dependencies collected
        // in this run stay observed afterwards.
        removeFromAllUpdateManagers();
        UpdatableSet updatables = new UpdatableSet();
        Type.Any newValue = (Type.Any) this.computedPropertyDefinition.get().getOptionalValue(updatables);
        Iterator it = updatables.iterator();
        while (it.hasNext()) {
            ((UpdatingType) it.next()).getUpdateManager().subscribe(this);
        }
        this.value = newValue;
        return this.value;
    }

    Type.Any getComputedProperty(IUpdatables updatables) {
        // The caller is made to depend on this holder rather than on its inputs directly, and it
        // is notified through update.
        updatables.add(this);
        return getComputedPropertyValue();
    }

    protected void update() {
        // The cache is cleared before notifying, so observers that read again during fireUpdate
        // trigger a fresh evaluation.
        this.value = null;
        this.computedPropertyUpdateManager.fireUpdate();
    }

    public UpdateManager getUpdateManager() {
        return this.computedPropertyUpdateManager;
    }
}
