/*
 * Builds a storyboard from one JSON object: view templates, screen definitions, storyboard
 * interfaces, an initial action and named action lists, each kept in a lookup keyed by id or name.
 * Lookups for screens and storyboard interfaces fall back to the shared StoryboardRegistry when an
 * id is not found locally. One VariableScope is created per storyboard and shared by the parsed
 * interfaces and relations and by the context that start builds, so they all read and write the
 * same variables. Named actions run on demand through an EventContext supplied by the caller.
 */
package cynelia.com.occasio.storyboard;

import android.util.Log;
import android.util.SparseArray;

import cynelia.com.occasio.actions.ActionConstructor;
import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.ActionParser;
import cynelia.com.occasio.actions.BaseAction;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.storyboard.exceptions.StoryboardIncorrectJSON;
import cynelia.com.occasio.ui.ScreenDefinitions;
import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.view_templates.ViewTemplateDescription;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Storyboard {

	/**
	 * Created here and handed to every StoryboardInterface.fromJson call, so relation properties
	 * bind to this same scope.
	 */
	private final VariableScope variableScope;

	private final SparseArray<ScreenDefinitions> interfaces;

	private final SparseArray<StoryboardInterface> storyboardInterfaces;

	private final SparseArray<ViewTemplateDescription> templates;

	private final ActionConstructor initialAction;

	/**
	 * Keyed by the names in the optional "named" object; each list keeps the order of its JSON
	 * array.
	 */
	private final HashMap<String, List<ActionConstructor>> namedActions;

	public Storyboard(JSONObject json) {

		variableScope = new VariableScope();

		// Built into locals so the final fields can be assigned once after the try, wherever
		// parsing stopped.
		SparseArray<ScreenDefinitions> interfaces = new SparseArray<ScreenDefinitions>();
		SparseArray<StoryboardInterface> storyboardInterfaces = new SparseArray<StoryboardInterface>();
		SparseArray<ViewTemplateDescription> templates = new SparseArray<>();
		HashMap<String, List<ActionConstructor>> namedActions = new HashMap<>();

		BaseAction initialAction = null;

		// Sections are parsed in a fixed order. An exception ends parsing at that point and prints
		// its stack trace. Earlier sections stay filled and later ones stay empty, and
		// initialAction stays null if "initial" was not reached or failed.
		try {
			JSONArray jsonTemplates = json.getJSONArray("templates");
			for (int i = 0; i < jsonTemplates.length(); ++i) {
				ViewTemplateDescription viewTemplateDescription = new ViewTemplateDescription(jsonTemplates.getJSONObject(i));
				// A template whose id was already seen replaces the earlier one.
				templates.put(viewTemplateDescription.getTemplateId(), viewTemplateDescription);
			}

			JSONArray jsonInterfaces = json.getJSONArray("interfaces");
			for (int i = 0; i < jsonInterfaces.length(); i++) {
				ScreenDefinitions screenDefinitions = new ScreenDefinitions(jsonInterfaces.getJSONObject(i));
				interfaces.put(screenDefinitions.getId(), screenDefinitions);
			}

			JSONObject storyboard = json.getJSONObject("storyboard");

			JSONArray jsonStoryboardInterfaces = storyboard.getJSONArray("interfaces");
			for (int i = 0; i < jsonStoryboardInterfaces.length(); ++i) {
				StoryboardInterface storyboardInterface = StoryboardInterface.fromJson(jsonStoryboardInterfaces.getJSONObject(i), variableScope);
				storyboardInterfaces.put(storyboardInterface.getId(), storyboardInterface);
			}

			// The "initial" object is required; if it is missing, getJSONObject throws and no
			// named actions are parsed.
			initialAction = ActionParser.parseAction(storyboard.getJSONObject("initial"));

			JSONObject named = storyboard.optJSONObject("named");
			if (named != null) {
				Iterator<String> iKeys = named.keys();
				while (iKeys.hasNext()) {
					String key = iKeys.next();
					List<ActionConstructor> actions = new ArrayList<>();
					JSONArray jsonActions = named.getJSONArray(key);
					for (int i = 0; i < jsonActions.length(); ++i) {
						actions.add(ActionParser.parseAction(jsonActions.getJSONObject(i)));
					}
					namedActions.put(key, actions);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();

		} catch (PresentationError.InvalidJSON invalidJSON) {
			invalidJSON.printStackTrace();

		} catch (StoryboardIncorrectJSON storyboardIncorrectJSON) {
			storyboardIncorrectJSON.printStackTrace();
		}

		this.interfaces = interfaces;
		this.templates = templates;

		this.storyboardInterfaces = storyboardInterfaces;

		this.initialAction = initialAction;

		this.namedActions = namedActions;
	}

	/**
	 * Local screen definitions win; for an id not parsed here, the registry's entry or null is
	 * returned.
	 */
	public ScreenDefinitions getInterface(int interfaceId) {
		ScreenDefinitions screenDefinitions = interfaces.get(interfaceId);
		if (null != screenDefinitions) {
			return screenDefinitions;
		}
		return StoryboardRegistry.getInstance().getInterface(interfaceId);
	}

	public StoryboardInterface getStoryboardInterface(int interfaceId) {
		StoryboardInterface storyboardInterface = storyboardInterfaces.get(interfaceId);
		if (null != storyboardInterface) {
			return storyboardInterface;
		}
		return StoryboardRegistry.getInstance().getStoryboardInterface(interfaceId);
	}

	public ViewTemplateDescription getTemplate(int templateId) {
		ViewTemplateDescription template = templates.get(templateId);
		if (null != template) {
			return template;
		}
		// The registry holds no templates, so there is no fallback.
		return null;
	}

	/**
	 * Leaves a breadcrumb even for unknown names, then returns without effect if no list exists.
	 * Each constructor is checked against the context's scope, not the storyboard's, and runs in
	 * list order; a constructor that is not enabled is skipped.
	 */
	public void runNamedActions(EventContext eventContext, String action) {
		HashMap<String, Object> metadata = new HashMap<String, Object>();
		metadata.put("name", action);
		Logger.leaveBreadcrumb("StoryboardAction", metadata);
		List<ActionConstructor> constructors = namedActions.get(action);
		if (null == constructors) {
			return;
		}
		for(ActionConstructor constructor : constructors) {
			if (constructor.isEnabled(eventContext.getVariableScope())) {
				constructor.execute(eventContext, false);
			}
		}
	}

	/**
	 * Same flow as runNamedActions, but calls run with the listener instead of execute.
	 */
	public void runNamedActionsWithListener(EventContext eventContext, String action, ActionListener listener) {
		HashMap<String, Object> metadata = new HashMap<>();
		metadata.put("name", action);
		Logger.leaveBreadcrumb("StoryboardAction: ", metadata);
		List<ActionConstructor> constructors = namedActions.get(action);
		if (null == constructors) {
			return;
		}
		for (ActionConstructor constructor : constructors) {
			if (constructor.isEnabled(eventContext.getVariableScope())) {
				constructor.run(eventContext,false, listener);
			}
		}
	}

	/**
	 * Logs and does nothing when no initial action was parsed; otherwise runs it once in a context
	 * holding the given parent and this storyboard's scope.
	 */
	public void start(Parent parent) {
		if (null == initialAction) {
			Log.e("Storyboard", "null == mInitialAction");
			return;
		}
		EventContext eventContext = new EventContext(parent, variableScope);
		initialAction.execute(eventContext, true);
	}


}
