/*
 * Properties for one instance of a view template, which runs the template's own node definitions
 * in a private inner variable scope. The constructor looks the template up by id in the
 * storyboard. init then registers the template's nodes against the inner scope and binds each
 * connection of the template object between the outer and inner scopes. Finally it builds the
 * template's properties on the inner scope to create the actual view.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.templates;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.property.NodeProperty;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.IObject;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.TemplateObjectDefinition;
import cynelia.com.occasio.ui.view_templates.ViewTemplateDescription;
import cynelia.com.occasio.ui.view_templates.TemplateVariableBinder;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ViewTemplateProperties extends IOccasioCompatibleProperties {
    /**
     * One binder per connection of the template object; filled by init.
     */
    private List<TemplateVariableBinder> viewTemplateConnectionList = new ArrayList<>();
    private final ViewTemplateDescription templateDescription;
    private final TemplateObjectDefinition templateObjectDefinition;
    private final VariableScope outerVariableScope;
    /**
     * Fresh for each instance, so each use of a template gets its own variables, joined to the
     * outer scope only through the binders.
     */
    private final VariableScope innerVariableScope = new VariableScope();

    public ViewTemplateProperties(TemplateObjectDefinition objectDefinition, VariableScope variableScope, int templateId, ViewContext viewContext) {
        super(objectDefinition, variableScope, viewContext);

        this.templateDescription = BaseOccasioApplication.getStoryboard().getTemplate(templateId);
        this.templateObjectDefinition = objectDefinition;
        this.outerVariableScope = variableScope;

        // Actions default to the outer scope when the context has none, so they see the caller's
        // variables; a scope that is already set is left as is.
        if (viewContext.getActionVariableScope() == null) {
            viewContext.setActionVariableScope(variableScope);
        }
        this.viewContext = viewContext;

        setTemplateParentId(objectDefinition.getId());
    }

    @Override
    public IObject init(Parent parent, IObjectProperties objectProperties) {
        // If the storyboard had no template for the id, or the definition is null, no view is
        // created and null is returned.
        if (this.templateDescription != null && this.templateObjectDefinition != null) {

            Map<String, Node.Definition> templateNodeDefinitions = this.templateDescription.getNodeDefinitions();
            Iterator<String> nodeIter =  templateNodeDefinitions.keySet().iterator();
            while (nodeIter.hasNext()) {
                String nodeKey = nodeIter.next();
                if (templateNodeDefinitions.get(nodeKey) != null) {
                    register(new NodeProperty(nodeKey, templateNodeDefinitions.get(nodeKey), innerVariableScope));
                }
            }

            Map<String, Node.Definition> templateTemplateConnections = templateObjectDefinition.getConnections();
            if (templateTemplateConnections.size() > 0) {
                // Bind outer scope variables to the inner template scope
                Iterator<String> connectionIter = templateTemplateConnections.keySet().iterator();
                while (connectionIter.hasNext()) {
                    String connectionKey = connectionIter.next();
                    viewTemplateConnectionList.add(new TemplateVariableBinder(connectionKey, templateTemplateConnections.get(connectionKey), outerVariableScope, innerVariableScope));
                }
            }
            // The template's properties are built on the inner scope with the same context and
            // initialised with this object as their second argument.
            return this.templateDescription.createProperties(innerVariableScope, viewContext).init(parent, this);
        }

        return null;
    }
}
