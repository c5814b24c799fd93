package cynelia.com.occasio.ui.presentation.object_definitions;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.ObjectDefinitionFactory;
import cynelia.com.occasio.ui.presentation.ViewConstructorFactory;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Definition of an object with a "class". Its "properties" are read by the properties object that
 * the class's constructor builds, and its "children" are parsed as object definitions in order.
 */
public class ViewObjectDefinition extends ObjectDefinition<IObjectProperties<?>> {

    private final JSONObject mProperties;
    private final List<ObjectDefinition> mChildren;

    public ViewObjectDefinition(JSONObject objectJSON) throws PresentationError.InvalidJSON {
        super(objectJSON);
        // An object without "properties" reads every property as unset.
        JSONObject properties = objectJSON.optJSONObject("properties");
        mProperties = properties != null ? properties : new JSONObject();

        List<ObjectDefinition> children = new ArrayList<>();
        JSONArray jsonChildren = objectJSON.optJSONArray("children");
        if (jsonChildren != null) {
            for (int i = 0; i < jsonChildren.length(); i++) {
                // Children that can't be parsed are logged by the factory and left out.
                ObjectDefinition child = ObjectDefinitionFactory.createObjectDefinition(jsonChildren.optJSONObject(i));
                if (child != null) {
                    children.add(child);
                }
            }
        }
        mChildren = Collections.unmodifiableList(children);
    }

    public JSONObject getProperties() {
        return mProperties;
    }

    @SuppressWarnings("unchecked")
    public <P extends IObjectProperties<?>> List<ObjectDefinition<P>> getChildren() {
        return (List<ObjectDefinition<P>>) (List<?>) mChildren;
    }

    /**
     * The scope is not needed to list the children; each child builds its properties in the scope
     * it is later initialised in.
     */
    public <P extends IObjectProperties<?>> List<ObjectDefinition<P>> getChildren(VariableScope variableScope) {
        return getChildren();
    }

    /**
     * @return the properties of the child at index, or null when there is no such child
     */
    public IObjectProperties getChildAt(VariableScope variableScope, int index, ViewContext viewContext) {
        if (index < 0 || index >= mChildren.size()) {
            return null;
        }
        return mChildren.get(index).init(variableScope, viewContext);
    }

    /**
     * @return the properties of the first child whose tag equals tag (a null tag matches a child
     * without one), or null when none does
     */
    public IObjectProperties getChildWithTag(VariableScope variableScope, String tag, ViewContext viewContext) {
        for (ObjectDefinition child : mChildren) {
            if (tag == null ? child.getTag() == null : tag.equals(child.getTag())) {
                return child.init(variableScope, viewContext);
            }
        }
        return null;
    }

    @Override
    public IObjectProperties<?> init(VariableScope parent, ViewContext viewContext) {
        ObjectConstructor.Definition<IObjectProperties<?>> constructor = ViewConstructorFactory.createObjectConstructor(getClassName());
        if (constructor == null) {
            throw new IllegalStateException("Unknown view class " + getClassName());
        }
        return constructor.init(this, parent, viewContext);
    }
}
