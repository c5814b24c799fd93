/*
 * Turns a function call into an evaluable node: the constructor fetches the function for the type
 * from FunctionRegistry once, and every evaluation reuses that instance with fresh
 * NodeFunctionArguments over the same argument nodes. The nested Definition holds argument
 * definitions and builds a new node tree on each construct call. Both classes write the same
 * parcel layout: the type string, then a count, then each element as a parcelable. Reading a node
 * goes back through the constructor, so the function is looked up again in the reading process's
 * registry.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.util.Log;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.functions.FunctionRegistry;
import cynelia.com.occasio.scream.functions.NodeFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A function call, {"type": T, "arguments": [...]}. The function is the registry's instance for T;
 * the arguments are nodes evaluated lazily by the function through NodeFunctionArguments.
 */
public final class FunctionNode implements Node {
    /**
     * Log tag for the warnings written when an evaluation fails.
     */
    private static final String TAG = "FunctionNode";

    private final String type;
    private final Function function;
    private final List<Node> arguments;

    public FunctionNode(String type, List<Node> arguments) throws UnknownNodeType {
        this.type = type;
        // The registry lookup is the only step in this constructor that can raise the declared
        // UnknownNodeType.
        this.function = FunctionRegistry.get(type);
        // The argument list is kept as given; Definition.construct passes a new list built for
        // this node only.
        this.arguments = arguments;
    }

    public String getType() {
        return type;
    }

    public Function getFunction() {
        return function;
    }

    /**
     * A function that changes over time is added to the updatables before it runs. An argument
     * error or a failing function is logged and gives null, like a property that cannot be read.
     */
    @Override
    public Type.Any value(VariableScope scope, IUpdatables updatables) {
        // With no updatables nothing is registered. The function is added before it runs, so it is
        // tracked even if execute throws.
        if (updatables != null && function instanceof UpdatingType) {
            updatables.add((UpdatingType) function);
        }

        try {
            // The argument wrapper gets the same scope and updatables, so the sources that
            // arguments read while the function pulls them are collected in the same set.
            return function.execute(new NodeFunctionArguments(scope, updatables, arguments), scope, updatables);
        } catch (Exception e) {
            Log.w(TAG, type + ": " + e);
            return null;
        }
    }

    @Override
    public String toString() {
        // Lists print as [a, b], so a call "concat" on variables a and b prints concat[a, b].
        return type + arguments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        writeList(dest, flags, arguments);
    }

    /**
     * createFromParcel cannot throw checked exceptions, so a type missing from this build's
     * registry comes out as IllegalStateException.
     */
    public static final Creator<FunctionNode> CREATOR = new Creator<FunctionNode>() {
        @Override
        public FunctionNode createFromParcel(Parcel source) {
            try {
                return new FunctionNode(source.readString(), FunctionNode.<Node>readList(source));
            } catch (UnknownNodeType unknownNodeType) {
                throw new IllegalStateException(unknownNodeType);
            }
        }

        @Override
        public FunctionNode[] newArray(int size) {
            return new FunctionNode[size];
        }
    };

    /**
     * Writes the size first so readList knows how many items follow; writeParcelable records each
     * item's class so it can be rebuilt with its own CREATOR.
     */
    private static void writeList(Parcel dest, int flags, List<? extends android.os.Parcelable> list) {
        dest.writeInt(list.size());
        for (android.os.Parcelable item : list) {
            dest.writeParcelable(item, flags);
        }
    }

    /**
     * The cast is unchecked; the caller's T must match what writeList wrote. Every item is loaded
     * with FunctionNode's class loader.
     */
    private static <T> List<T> readList(Parcel source) {
        final int size = source.readInt();
        final List<T> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add((T) source.readParcelable(FunctionNode.class.getClassLoader()));
        }
        return list;
    }

    /**
     * The parsed call: the type and the definitions of the arguments. The type is checked against
     * the registry when parsed, so construct only fails for a definition read from a parcel that
     * names a type unknown to this build.
     */
    public static final class Definition implements Node.Definition {
        private final String type;
        private final List<Node.Definition> arguments;

        public Definition(String type, List<Node.Definition> arguments) {
            this.type = type;
            // Copying into an unmodifiable list keeps later changes to the caller's list out of
            // the definition.
            this.arguments = Collections.unmodifiableList(new ArrayList<>(arguments));
        }

        public String getType() {
            return type;
        }

        public List<Node.Definition> getArguments() {
            return arguments;
        }

        @Override
        public Node construct() {
            // Arguments are constructed first and in order, so a failing argument stops
            // construction before the function is looked up.
            final List<Node> nodes = new ArrayList<>(arguments.size());
            for (Node.Definition argument : arguments) {
                nodes.add(argument.construct());
            }
            try {
                return new FunctionNode(type, nodes);
            } catch (UnknownNodeType unknownNodeType) {
                throw new IllegalStateException(unknownNodeType);
            }
        }

        @Override
        public String toString() {
            return type + arguments;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            // Same layout as FunctionNode.writeToParcel: type, count, items.
            writeList(dest, flags, arguments);
        }

        public static final Creator<Definition> CREATOR = new Creator<Definition>() {
            @Override
            public Definition createFromParcel(Parcel source) {
                return new Definition(source.readString(), FunctionNode.<Node.Definition>readList(source));
            }

            @Override
            public Definition[] newArray(int size) {
                return new Definition[size];
            }
        };
    }
}
