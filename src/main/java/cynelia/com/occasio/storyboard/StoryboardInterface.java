/*
 * Describes one storyboard screen: actions bound to on-screen objects (keyed either by name or by
 * template event), interface-wide actions, and relations to other interfaces. fromJson parses one
 * JSON entry into these tables and picks a concrete subclass, and createInterface later turns the
 * result into a fragment. SingleInterface points at one screen definition id, while
 * TabGroupInterface builds a tab fragment from the storyboard id alone. The tables are fixed at
 * construction and only read afterwards.
 */
package cynelia.com.occasio.storyboard;

import android.util.SparseArray;

import cynelia.com.occasio.actions.ActionConstructor;
import cynelia.com.occasio.actions.ActionParser;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.storyboard.relations.StoryboardRelation;
import cynelia.com.occasio.storyboard.exceptions.StoryboardIncorrectJSON;
import cynelia.com.occasio.ui.ConnectedFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.tab.TabInterfaceFragment;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class StoryboardInterface {

	/**
	 * Maps an object id to its actions keyed by name, filled from object entries whose first
	 * action has no "template_event".
	 */
	private final SparseArray<Map<String, List<ActionConstructor>>> objectActions;

	private final Map<String, List<ActionConstructor>> interfaceActions;

	private final StoryboardRelation[] relations;

	protected final int id;

	/**
	 * Maps an object id to a template event id to its actions; each object entry goes into either
	 * this table or objectActions, never both.
	 */
	private final SparseArray<SparseArray<List<ActionConstructor>>> templateActions;

	public StoryboardInterface(int id, SparseArray<Map<String, List<ActionConstructor>>> objectActions, Map<String, List<ActionConstructor>> interfaceActions, StoryboardRelation[] relations, SparseArray<SparseArray<List<ActionConstructor>>> templateActions) {
		this.id = id;
		this.objectActions = objectActions;
		this.interfaceActions = interfaceActions;
		this.relations = relations;
		this.templateActions = templateActions;
	}

	public static StoryboardInterface fromJson(JSONObject jsonInterface, VariableScope variableScope) throws StoryboardIncorrectJSON, JSONException {
		// The id defaults to -1 when it is absent or not numeric, so -1 is rejected, even when
		// given explicitly.
		int id = jsonInterface.optInt("id", -1);
		if (-1 == id) {
			throw new StoryboardIncorrectJSON("Storyboard interface ID is missing or invalid");
		}
		SparseArray<Map<String, List<ActionConstructor>>> objectActions = new SparseArray<Map<String, List<ActionConstructor>>>();
		SparseArray<SparseArray<List<ActionConstructor>>> templateActions = new SparseArray<SparseArray<List<ActionConstructor>>>();
		JSONArray jsonActions = jsonInterface.optJSONArray("actions");
		if (jsonActions != null) {
			for (int i = 0; i < jsonActions.length(); i++) {
				JSONObject jsonObjectActions = jsonActions.getJSONObject(i);
				if (jsonObjectActions != null) {
					int objectId = jsonObjectActions.getInt("object");
					JSONArray actions = jsonObjectActions.getJSONArray("actions");
					// An empty action array registers nothing for the object.
					if (actions.length() > 0) {
						// Only the first action decides the grouping for the whole array. Example:
						// {"object":5,"actions":[{"template_event":2,"actions":[a,b]}]} gives
						// templateActions 5 -> 2 -> [a, b]; without template_event, the array goes
						// to parseActions instead.
						if (!(actions.getJSONObject(0)).has("template_event")) {
							objectActions.put(objectId, ActionParser.parseActions(actions));
						} else {
							// Actions grouped by template event instead of by name
							SparseArray<List<ActionConstructor>> templateEventActions = new SparseArray<List<ActionConstructor>>();
							for (int j = 0; j < actions.length(); j++) {
								JSONObject jsonObjectEventActions = actions.getJSONObject(j);
								List<ActionConstructor> eventActions = new ArrayList<ActionConstructor>();
								JSONArray actionsArray = jsonObjectEventActions.getJSONArray("actions");
								for (int k = 0; k < actionsArray.length(); k++) {
									eventActions.add(ActionParser.parseAction(actionsArray.getJSONObject(k)));
								}
								// A repeated template event id within one object replaces the
								// earlier list.
								templateEventActions.put(jsonObjectEventActions.getInt("template_event"), eventActions);
							}
							templateActions.put(objectId, templateEventActions);
						}
					}
				}
			}
		}
		// interface_actions is optional; optJSONArray passes null to parseActions when the key is
		// absent.
		Map<String, List<ActionConstructor>> interfaceActions = ActionParser.parseActions(jsonInterface.optJSONArray("interface_actions"));
		JSONArray relations = jsonInterface.optJSONArray("relations");

		// A missing relations array gives an empty array, so fromJson never stores null relations.
		StoryboardRelation[] storyboardRelations = new StoryboardRelation[relations == null ? 0 : relations.length()];
		for (int i = 0; i < storyboardRelations.length; i++) {
			storyboardRelations[i] = StoryboardRelation.fromJson(relations.getJSONObject(i), variableScope);
		}

		// Any "interface" key makes a SingleInterface, whatever "class" says, and optInt gives 0
		// if its value is not numeric. Otherwise "class" must be "tab_group".
		if (jsonInterface.has("interface")) {
			return new SingleInterface(id, objectActions, interfaceActions, storyboardRelations, jsonInterface.optInt("interface"), templateActions);
		} else {
			switch (jsonInterface.optString("class")) {
				case "tab_group":
					return new TabGroupInterface(id, objectActions, interfaceActions, storyboardRelations, templateActions);
				default:
					throw new StoryboardIncorrectJSON("Storyboard interface class " + jsonInterface.optString("class") + " does not exist");
			}
		}
	}

	/**
	 * Guards a null table, which only a direct constructor call can supply; returns null for an
	 * object with no name-keyed actions.
	 */
	public Map<String, List<ActionConstructor>> getObjectActions(int objectId) {
		if (null == objectActions) {
			return null;
		}
		return objectActions.get(objectId);
	}

	/**
	 * Returns null for an object with no template-event actions.
	 */
	public SparseArray<List<ActionConstructor>> getTemplateActions(int objectId) {
		return templateActions.get(objectId);
	}

	public int getId() {
		return id;
	}

	public Map<String, List<ActionConstructor>> getInterfaceActions() {
		return interfaceActions;
	}

	public StoryboardRelation[] getRelations() {
		return relations;
	}

	public abstract ConnectedFragment createInterface(String parentTag, String titleTag, SegueConnections segueConnections);

	/**
	 * Shows the screen definition whose id was read from "interface", passing both that id and the
	 * storyboard id to the fragment.
	 */
	public static class SingleInterface extends StoryboardInterface {

		private final int interfaceId;

		public SingleInterface(int id, SparseArray<Map<String, List<ActionConstructor>>> objectActions, Map<String, List<ActionConstructor>> interfaceActions, StoryboardRelation[] relations, int interfaceId, SparseArray<SparseArray<List<ActionConstructor>>> templateActions) {
			super(id, objectActions, interfaceActions, relations, templateActions);
			this.interfaceId = interfaceId;
		}

		@Override
		public ConnectedFragment createInterface(String parentTag, String titleTag, SegueConnections segueConnections) {
			return InterfaceFragment.newInstance(parentTag, interfaceId, id, titleTag, segueConnections);
		}
	}

	/**
	 * Private, so only fromJson creates it, for class "tab_group"; its fragment gets only the
	 * storyboard id.
	 */
	private static class TabGroupInterface extends StoryboardInterface {

		public TabGroupInterface(int id, SparseArray<Map<String, List<ActionConstructor>>> objectActions, Map<String, List<ActionConstructor>> interfaceActions, StoryboardRelation[] relations, SparseArray<SparseArray<List<ActionConstructor>>> templateActions) {
			super(id, objectActions, interfaceActions, relations, templateActions);
		}

		@Override
		public ConnectedFragment createInterface(String parentTag, String titleTag, SegueConnections segueConnections) {
			return TabInterfaceFragment.newInstance(parentTag, id, titleTag, segueConnections);
		}
	}
}
