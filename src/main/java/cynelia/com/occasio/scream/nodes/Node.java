package cynelia.com.occasio.scream.nodes;

import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * An expression of the Scream language: a literal, a variable or a function call (see JsonNodes
 * for the JSON forms). Evaluating a node adds every source it read to the updatables, so the caller
 * can re-evaluate when one of them fires.
 */
public interface Node extends Parcelable {

    /**
     * @return the value of the expression in the scope; null when it has none or fails
     */
    Type.Any value(VariableScope scope, IUpdatables updatables);

    /**
     * Parsed form of a node, kept by definitions and properties. construct builds the node that is
     * evaluated.
     */
    interface Definition extends Parcelable {
        Node construct();
    }
}
