/*
 * Parses one view template from JSON: a required numeric id, a view object definition and a map of
 * named property node definitions. All parsing happens in the constructor, so a built instance has
 * an id other than -1 and a definition for each key of "properties". createProperties later builds
 * the view's properties from the stored view definition for a given scope and context.
 */
package cynelia.com.occasio.ui.view_templates;

import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.nodes.JsonNodes;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewTemplateDescription {
	private final int templateId;
	private final ViewObjectDefinition viewDefinition;
	
	private Map<String, Node.Definition> nodeDefinitions = new HashMap<>();
	
	/**
	 * Any JSON, primitive or node-type failure is rethrown as one "Template corrupt" error, so
	 * callers only need to handle PresentationError.InvalidJSON.
	 */
	public ViewTemplateDescription(JSONObject viewContainer) throws PresentationError.InvalidJSON {
		try {
			// An id of -1 counts as missing. That covers an id stored as -1 and the default that
			// optInt returns when "id" is absent or unusable.
			this.templateId = viewContainer.optInt("id", -1);
			
			// This error is not in the catch list below, so it reaches the caller with its own
			// message rather than "Template corrupt".
			if (templateId == -1) {
				throw new PresentationError.InvalidJSON("Template ID missing or corrupt");
			}
			
			this.viewDefinition = new ViewObjectDefinition(viewContainer.getJSONObject("view"));
			
			JSONObject propertyNodes = viewContainer.getJSONObject("properties");
			Iterator<String> propertyNames = propertyNodes.keys();
			
			while (propertyNames.hasNext()) {
				String property = propertyNames.next();
				// Each property name maps to its parsed node definition. JSON object keys are
				// unique, so no entry overwrites another.
				nodeDefinitions.put(property, JsonNodes.parseDefinition(propertyNodes.getJSONObject(property)));
			}
		}
		catch (JSONException | CorruptPrimitive | UnknownNodeType | IncorrectPrimitiveType e) {
			throw new PresentationError.InvalidJSON("Template corrupt");
		}
	}
	
	public int getTemplateId() {
		return this.templateId;
	}
	
	public Map<String, Node.Definition> getNodeDefinitions() {
		return nodeDefinitions;
	}
	
	public IObjectProperties createProperties(VariableScope nodeScope, ViewContext viewContext) {
		return viewDefinition.init(nodeScope, viewContext);
	}
}
