package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * The value of a variable, {"variable": name}, looked up through the scope chain. A dotted name
 * such as "Self.title" reads the members after the first part one by one; a part that is missing,
 * or a value without members, gives null.
 */
public final class VariableNode implements Node, Node.Definition {
    private final String name;

    public VariableNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public Type.Any value(VariableScope scope, IUpdatables updatables) {
        if (scope == null) {
            return null;
        }

        Type.Any value = scope.getValueForVariableName(name, updatables);
        if (value != null || name.indexOf('.') < 0) {
            return value;
        }

        final String[] parts = name.split("\\.");
        value = scope.getValueForVariableName(parts[0], updatables);
        for (int i = 1; i < parts.length && value != null; i++) {
            value = value instanceof Type.Member ? ((Type.Member) value).subscript(parts[i], updatables) : null;
        }
        return value;
    }

    @Override
    public Node construct() {
        return this;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public static final Creator<VariableNode> CREATOR = new Creator<VariableNode>() {
        @Override
        public VariableNode createFromParcel(Parcel source) {
            return new VariableNode(source.readString());
        }

        @Override
        public VariableNode[] newArray(int size) {
            return new VariableNode[size];
        }
    };
}
