/*
 * Presents a list of nodes as function arguments that are evaluated on demand. Each access calls
 * the node's value method with the stored scope and updatables. A function therefore evaluates
 * only the arguments it reads, and reading the same index twice evaluates that node twice.
 */
package cynelia.com.occasio.scream.functions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.Iterator;
import java.util.List;

public class NodeFunctionArguments implements IFunctionArguments {

    private final VariableScope variableScope;
    private final IUpdatables updatables;
    private final List<Node> nodes;

    public NodeFunctionArguments(VariableScope variableScope, IUpdatables updatables, List<Node> nodes) {
        this.variableScope = variableScope;
        this.updatables = updatables;
        this.nodes = nodes;
    }

    @Override
    public int getArgsCount() {
        return nodes.size();
    }

    @Override
    public <T extends Type.Any> T get(int index) {
        try {
            // Index errors from getOptional and the null error raised below are both caught and
            // rethrown unchecked.
            T value = getOptional(index);

            if(value == null) {
                throw new UnexpectedArgumentNull(index);
            } else {
                return value;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public <T extends Type.Any> T getOptional(int index) throws UnexpectedArgumentIndex {
        // Example: with 3 nodes, indices 0 to 2 are valid, and index 3 or -1 reports
        // UnexpectedArgumentIndex with a count of 3.
        if (index < 0 || index >= nodes.size()) {
            throw new UnexpectedArgumentIndex(index, nodes.size());
        }

        // The cast is unchecked, so a value of the wrong type fails with ClassCastException only
        // where the caller assigns it.
        return (T) nodes.get(index)
                .value(variableScope, updatables);
    }

    @Override
    public Iterator<Type.Any> iterator() {
        final Iterator<Node> iterator = nodes.iterator();

        // Each next() evaluates one node, so a loop that stops early, as Coalesce does, leaves the
        // remaining nodes unevaluated.
        return new Iterator<Type.Any>() {

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Type.Any next() {
                return iterator.next().value(variableScope, updatables);
            }
        };
    }

    /**
     * Rethrows the given throwable without having to declare checked exceptions.
     */
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        // Erasure makes this cast unchecked, so the caught exception is rethrown as is, checked or
        // not.
        throw (E) throwable;
    }
}
