/*
 * Parses a template instance. The integer "template" id selects a ViewTemplateConstructor, and
 * each entry of the optional "connections" object is parsed into a node definition keyed by
 * template variable. init hands this whole definition to that constructor, which can read the
 * connections back through getConnections.
 */
package cynelia.com.occasio.ui.presentation.object_definitions;

import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.nodes.JsonNodes;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.templates.ViewTemplateConstructor;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Definition of an instance of a template ("template": template id). Its "connections" map each
 * template variable to a node evaluated in the scope the instance is placed in.
 */
public class TemplateObjectDefinition extends ObjectDefinition<IObjectProperties<?>> {

    private final ViewTemplateConstructor mConstructor;
    private final Map<String, Node.Definition> mConnections = new HashMap<>();

    public TemplateObjectDefinition(JSONObject objectJSON) throws PresentationError.InvalidJSON, JSONException {
        super(objectJSON);
        // getInt throws JSONException when "template" is missing or not a number, and that
        // exception passes out of the constructor.
        mConstructor = new ViewTemplateConstructor(objectJSON.getInt("template"));
        JSONObject connections = objectJSON.optJSONObject("connections");
        // Without a "connections" object the map stays empty.
        if (connections != null) {
            try {
                Iterator<String> keys = connections.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    mConnections.put(key, JsonNodes.parseDefinition(connections.getJSONObject(key)));
                }
            } catch (JSONException | CorruptPrimitive | UnknownNodeType | IncorrectPrimitiveType e) {
                // One bad connection rejects the whole definition; entries parsed before it go
                // with the discarded object.
                throw new PresentationError.InvalidJSON("Template connections corrupt");
            }
        }
    }

    public Map<String, Node.Definition> getConnections() {
        // Returns the field itself, so changes made through it are seen by later calls to init.
        return mConnections;
    }

    @Override
    public IObjectProperties<?> init(VariableScope parent, ViewContext viewContext) {
        return mConstructor.initTemplateProperties(this, parent, viewContext);
    }
}
