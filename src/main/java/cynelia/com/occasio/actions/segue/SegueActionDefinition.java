/*
 * Parses the part of JSON shared by all segue actions: a required integer "target" and an optional
 * "connections" array. Each entry in that array pairs an "interface_connection" key with a node
 * definition under "value". Binding evaluates every parsed connection in the given scope into a
 * SegueConnections, then hands it with the target to the subclass's createSegueAction.
 */
package cynelia.com.occasio.actions.segue;

import cynelia.com.occasio.actions.BaseAction;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.nodes.JsonNodes;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SegueActionDefinition extends BaseAction {
	protected final int target;
	protected final cynelia.com.occasio.actions.segue.SegueConnections.Connection[] connections;

	public SegueActionDefinition(JSONObject json) throws JSONException {
		super(json);

		this.target = json.getInt("target");

		JSONArray jsonConnections = json.optJSONArray("connections");
		if (jsonConnections != null) {
			List<cynelia.com.occasio.actions.segue.SegueConnections.Connection> connectionList = new ArrayList<>();

			for (int i = 0; i < jsonConnections.length(); i++) {
				JSONObject connection = jsonConnections.getJSONObject(i);
				// The key is read outside the try, so a missing key throws from the constructor
				// instead of dropping only that entry.
				String key = connection.getString("interface_connection");
				// An entry whose value fails to parse is printed and skipped, so the result can
				// hold fewer connections than the JSON array.
				try {
					connectionList.add(new cynelia.com.occasio.actions.segue.SegueConnections.Connection.Node(key, JsonNodes.parseDefinition(connection.getJSONObject("value"))));
				} catch (UnknownNodeType | JSONException | IncorrectPrimitiveType | CorruptPrimitive e) {
					e.printStackTrace();
				}
			}

			this.connections =
					connectionList.toArray(new cynelia.com.occasio.actions.segue.SegueConnections.Connection[connectionList.size()]);
		} else {
			// A missing array gives an empty array, never null, so binding always builds a
			// SegueConnections.
			this.connections = new cynelia.com.occasio.actions.segue.SegueConnections.Connection[0];
		}
	}

	@Override
	public cynelia.com.occasio.actions.ConditionalAction bindAction(Property<Bool> enabled, VariableScope scope) {
		// Connections are evaluated once per bind, so each value reflects the scope at binding
		// time, not at segue time.
		return createSegueAction(enabled, target, new SegueConnections(scope, connections));
	}

	protected abstract SegueAction createSegueAction(final Property<Bool> enabled,
													   final int target,
													   final SegueConnections connections);
}
