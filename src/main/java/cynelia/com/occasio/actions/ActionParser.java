/*
 * Turns JSON action definitions into action objects. parseActions walks an array of entries, each
 * with an "event" name and an "actions" array. It maps each event name to the list built by
 * parseAction, which picks a class from the "action" string.
 */
package cynelia.com.occasio.actions;

import cynelia.com.occasio.actions.map.MapAction;
import cynelia.com.occasio.actions.modal_pop.ModalPopAction;
import cynelia.com.occasio.actions.open_settings.OpenSettingsAction;
import cynelia.com.occasio.actions.script.ScriptAction;
import cynelia.com.occasio.actions.segue.navigation.ModalSegue;
import cynelia.com.occasio.actions.segue.push.PushSegue;
import cynelia.com.occasio.actions.select.SelectActionDefinition;
import cynelia.com.occasio.actions.share.ShareAction;
import cynelia.com.occasio.actions.url.UrlActionWithErrorDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionParser {

	/**
	 * A missing "action" key makes getString throw JSONException, while an unrecognised value
	 * falls through to null.
	 */
	public static BaseAction parseAction(JSONObject obj) throws JSONException {
		final String actionType = obj.getString("action");
		switch (actionType) {
			case "script":
				return new ScriptAction(obj);
			case "push":
				return new PushSegue(obj);
			case "modal":
				return new ModalSegue(obj);
			case "modal_pop":
				return new ModalPopAction(obj);
			case "url":
				return new UrlActionWithErrorDialog(obj);
			case "share":
				return new ShareAction(obj);
			case "open_settings":
				return new OpenSettingsAction(obj);
			case "map":
				return new MapAction(obj);
			case "switch":
				return new SelectActionDefinition(obj);
		}
		return null;
	}
	public static Map<String, List<ActionConstructor>> parseActions(final JSONArray actions) throws JSONException {
		Map<String, List<ActionConstructor>> eventActionsMap = new HashMap<>();
		// A null or empty array yields an empty map, not null.
		if (actions != null && actions.length() > 0) {
			for (int i = 0; i < actions.length(); i++) {
				final JSONObject jsonObject = actions.getJSONObject(i);
				// A single entry without "event" makes the whole result null and discards the
				// entries already parsed.
				if (!jsonObject.has("event")) return null;
				final String eventType = jsonObject.getString("event");
				final JSONArray actionsForEvent = jsonObject.getJSONArray("actions");
				// An event whose actions array is empty gets no key in the map.
				if (actionsForEvent.length() > 0) {
					List<ActionConstructor> actionsList = new ArrayList<>();
					for (int j = 0; j < actionsForEvent.length(); j++) {
						// A null from parseAction for an unknown type is added to the list as it
						// is.
						actionsList.add(parseAction(actionsForEvent.getJSONObject(j)));
					}
					// When an event name repeats, the later entry's list replaces the earlier one.
					eventActionsMap.put(eventType, actionsList);
				}
			}
		}
		return eventActionsMap;
	}

}
