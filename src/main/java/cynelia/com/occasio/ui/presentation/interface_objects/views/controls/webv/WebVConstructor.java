/*
 * Factory registered under "web": init forwards the definition, scope and view context unchanged
 * into a new WebVProperties, which does all the parsing, and the WebV view is created only when
 * initBaseView is later called with a parent.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.webv;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Builds the properties for "web" definitions; the WebV view comes later from initBaseView.
 */
public class WebVConstructor implements ObjectConstructor.Definition<WebVProperties> {
    public static final String TYPE = "web";

    @Override
    public WebVProperties init(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        return new WebVProperties(definition, scope, viewContext);
    }
}
