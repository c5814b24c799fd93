package cynelia.com.occasio.variables_scope;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Variables of one scope. A name not found here is looked up in the parent scope, and so on up
 * the chain; setting a name always sets it in this scope.
 */
public class VariableScope {
    private final VariableScope parent;

    private Map<String, Type.Any> variables;

    private final Map<String, UpdateManager> updateManagers = new HashMap<>();

    public VariableScope() {
        this(null);
    }

    public VariableScope(VariableScope parent) {
        this(parent, null);
    }

    public VariableScope(VariableScope parent, Map<String, ? extends Type.Any> variables) {
        this.parent = parent;
        this.variables = new HashMap<>();
        if (variables != null) {
            this.variables.putAll(variables);
        }
    }

    public Map<String, Type.Any> getVariables() {
        return variables;
    }

    /**
     * Replaces this scope's own variables; the parent chain is kept.
     */
    public void setVariables(Map<String, Type.Any> variables) {
        this.variables = variables == null ? new HashMap<>() : new HashMap<>(variables);
    }

    /**
     * @return the value of the nearest scope holding the name, or null when none does. Every scope
     * looked in is recorded in updatables, so a later set of the name in any of them updates the
     * reader.
     */
    public Type.Any getValueForVariableName(String name, IUpdatables updatables) {
        for (VariableScope scope = this; scope != null; scope = scope.parent) {
            if (updatables != null) {
                updatables.add(scope.updateManagerFor(name));
            }
            if (scope.variables.containsKey(name)) {
                return scope.variables.get(name);
            }
        }

        return null;
    }

    public void setVariableValueForName(String name, Type.Any value) {
        variables.put(name, value);
        // Rebinding a name (a recycled collection cell, a named object) reaches its readers.
        UpdateManager updateManager = updateManagers.get(name);
        if (updateManager != null) {
            updateManager.fireUpdate();
        }
    }

    private UpdateManager updateManagerFor(String name) {
        UpdateManager updateManager = updateManagers.get(name);
        if (updateManager == null) {
            updateManager = new UpdateManager();
            updateManagers.put(name, updateManager);
        }
        return updateManager;
    }
}
