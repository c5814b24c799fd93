/*
 * Holds one fixed value, possibly null, and returns it for any scope. Because the value never
 * changes, the node serves as its own definition and construct hands back the same instance.
 * Parcelling writes only the value.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * A fixed value, {"value": v} or {"dataType": D, "value": v}. It is its own definition; a null
 * value is the literal null.
 */
public final class LiteralNode implements Node, Node.Definition {
    private final Type.Any value;

    public LiteralNode(Type.Any value) {
        this.value = value;
    }

    @Override
    public Type.Any value(VariableScope scope, IUpdatables updatables) {
        // Scope and updatables are ignored, and no source is registered, so a literal never
        // triggers re-evaluation.
        return value;
    }

    @Override
    public Node construct() {
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null value is written as a null parcelable, and reading it back gives the literal null
        // again.
        dest.writeParcelable(value, flags);
    }

    public static final Creator<LiteralNode> CREATOR = new Creator<LiteralNode>() {
        @Override
        public LiteralNode createFromParcel(Parcel source) {
            return new LiteralNode((Type.Any) source.readParcelable(LiteralNode.class.getClassLoader()));
        }

        @Override
        public LiteralNode[] newArray(int size) {
            return new LiteralNode[size];
        }
    };
}
