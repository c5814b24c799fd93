/*
 * Describes where a value comes from: nothing, a fixed constant, or a node evaluated in a scope.
 * Of the three sources, only NodeSource reports itself dynamic, because its result depends on the
 * scope and on the updatables collected while evaluating. The other two ignore both arguments.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public interface ValueSource<T> {
    public boolean isDynamic();

    public T evaluate(VariableScope scope, IUpdatables updatables);

    public final class EmptySource<T> implements ValueSource<T> {
        public boolean isDynamic() {
            return false;
        }

        public T evaluate(VariableScope scope, IUpdatables updatables) {
            // Always returns null, so readers must handle an absent value.
            return null;
        }
    }

    public final class ConstantSource<T> implements ValueSource<T> {
        private final T value;

        public ConstantSource(T value) {
            this.value = value;
        }

        public T evaluate(VariableScope scope, IUpdatables updatables) {
            return this.value;
        }

        public boolean isDynamic() {
            return false;
        }
    }

    public final class NodeSource<T> implements ValueSource<T> {
        private final Node node;
        private final Creator.Castable<T> fac;

        public NodeSource(Creator.Castable<T> fac, Node node) {
            this.node = node;
            this.fac = fac;
        }

        public T evaluate(VariableScope scope, IUpdatables updatables) {
            // The node reports its dependencies into updatables here. The factory then converts
            // the generic value to T, using the same scope and tracking.
            final Type.Any type = node.value(scope, updatables);
            return fac.cast(type, scope, updatables);
        }

        public boolean isDynamic() {
            return true;
        }
    }
}
