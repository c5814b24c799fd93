/*
 * Parses one interface entry of the app definition JSON into a fixed description of that screen.
 * The constructor reads everything once and fails on a missing id or view. Afterwards,
 * createProperties and createViewProperties turn the stored definitions into properties bound to
 * whatever variable scope the caller passes, and getControlDefinitions hands out the parsed
 * toolbar controls.
 */
package cynelia.com.occasio.ui;

import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragmentProperties;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.ObjectDefinitionFactory;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.menu_controls.InterfaceControlProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of "interfaces" in the app definition: its "id" and "name", the interface
 * "properties" (title, navigation bar...), the root "view" object and the toolbar "controls".
 */
public class ScreenDefinitions {

    private final int mId;
    private final String mName;
    private final InterfaceFragmentProperties.PropertiesFactory mPropertiesFactory;
    private final ViewObjectDefinition mViewDefinition;
    private final List<ObjectDefinition<? extends InterfaceControlProperties<?>>> mControlDefinitions;

    @SuppressWarnings("unchecked")
    public ScreenDefinitions(JSONObject json) throws JSONException, PresentationError.InvalidJSON {
        // optInt gives -1 both when "id" is absent and when it can't be read as an int, so either
        // case, like an explicit id of -1, ends in InvalidJSON.
        mId = json.optInt("id", -1);
        if (mId == -1) {
            throw new PresentationError.InvalidJSON("Interface ID missing or corrupt");
        }
        mName = json.optString("name", "");
        // A missing "properties" object becomes an empty one, so the factory always has a
        // JSONObject to read from.
        JSONObject properties = json.optJSONObject("properties");
        mPropertiesFactory = new InterfaceFragmentProperties.PropertiesFactory.JsonPropertiesFactory(
                properties != null ? properties : new JSONObject());
        // Unlike the other keys, "view" is required: getJSONObject throws JSONException when it is
        // absent or not an object, which aborts the whole interface.
        mViewDefinition = new ViewObjectDefinition(json.getJSONObject("view"));

        List<ObjectDefinition<? extends InterfaceControlProperties<?>>> controls = new ArrayList<>();
        JSONArray jsonControls = json.optJSONArray("controls");
        if (jsonControls != null) {
            // Each entry must itself be a JSON object; getJSONObject throws on any other value,
            // and the interface fails rather than skipping that entry.
            for (int i = 0; i < jsonControls.length(); i++) {
                // Controls that can't be parsed are logged by the factory and left out.
                ObjectDefinition definition = ObjectDefinitionFactory.createObjectDefinition(jsonControls.getJSONObject(i));
                if (definition != null) {
                    controls.add(definition);
                }
            }
        }
        // Wrapped read-only, so callers of getControlDefinitions can't add or remove controls.
        mControlDefinitions = Collections.unmodifiableList(controls);
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /**
     * Delegates to the factory built from "properties" in the constructor, using the scope passed
     * in.
     */
    public InterfaceFragmentProperties createProperties(VariableScope variableScope) {
        return mPropertiesFactory.create(variableScope);
    }

    /**
     * Builds the properties of the root view in the interface's scope, which already holds the
     * values of the connections.
     */
    public IOccasioCompatibleProperties<?> createViewProperties(VariableScope variableScope, SegueConnections connections) {
        return (IOccasioCompatibleProperties<?>) mViewDefinition.init(variableScope, new ViewContext());
    }

    public List<ObjectDefinition<? extends InterfaceControlProperties<?>>> getControlDefinitions() {
        return mControlDefinitions;
    }
}
