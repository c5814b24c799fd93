/*
 * Reads a replication's "collection" node definition and "variable" name from a JSON object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.nodes.JsonNodes;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.ui.exceptions.PresentationError;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplicatableDefinition {

	private static final String TAG = "ReplicationDefinition";

	private final Node.Definition mCollectionNode;
	private final String mVariable;

	public ReplicatableDefinition(@NonNull JSONObject jsonObject) throws PresentationError.InvalidJSON, JSONException {

		Node.Definition collectionNode;
		// Errors while parsing the collection are printed and swallowed, leaving a null node,
		// which is why getCollectionNode is nullable. ManyReplicatableObject treats that null as
		// an empty collection.
		try {

			JSONObject collectionJSON = jsonObject.getJSONObject("collection");
			collectionNode = JsonNodes.parseDefinition(collectionJSON);
		} catch (UnknownNodeType | JSONException | CorruptPrimitive | IncorrectPrimitiveType e) {

			collectionNode = null;
			e.printStackTrace();
		}

		mCollectionNode = collectionNode;
		// Unlike the collection, a missing "variable" key makes getString throw JSONException out
		// of the constructor.
		mVariable = jsonObject.getString("variable");

		if (mVariable == null) throw new PresentationError.InvalidJSON("Replication variable name missing or invalid");
	}

	@Nullable
	public Node.Definition getCollectionNode() {
		return mCollectionNode;
	}

	public String getVariable() {
		return mVariable;
	}
}
