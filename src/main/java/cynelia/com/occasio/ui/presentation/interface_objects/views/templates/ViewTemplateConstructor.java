/*
 * Holds one template id and produces ViewTemplateProperties for it, with each call passing the
 * definition, scope and context together with that id.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.templates;

import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.TemplateObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class ViewTemplateConstructor {
    public static final String TAG = "view_template_constructor";
    private int templateId;

    /**
     * The value -1 marks a missing or corrupt id and is rejected with InvalidJSON at construction,
     * so init never runs with -1.
     */
    public ViewTemplateConstructor(int templateId) throws PresentationError.InvalidJSON {
        if (templateId == -1) {
            throw new PresentationError.InvalidJSON("Template ID missing or corrupt");
        }
        this.templateId = templateId;
    }

    /**
     * Returns the same object as initTemplateProperties, typed as the general IObjectProperties.
     */
    public IObjectProperties init(TemplateObjectDefinition templateObjectDefinition, VariableScope variableScope, ViewContext viewContext) {
        return initTemplateProperties(templateObjectDefinition, variableScope, viewContext);
    }

    public ViewTemplateProperties initTemplateProperties(TemplateObjectDefinition templateObjectDefinition, VariableScope variableScope, ViewContext viewContext) {
        return new ViewTemplateProperties(templateObjectDefinition, variableScope, templateId, viewContext);
    }

}
