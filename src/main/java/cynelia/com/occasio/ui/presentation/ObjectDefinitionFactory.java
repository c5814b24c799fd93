/*
 * Chooses the ObjectDefinition subclass for a JSON entry by its keys, and returns null after
 * logging when the entry has neither key or its parsing fails.
 */
package cynelia.com.occasio.ui.presentation;

import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.presentation.object_definitions.TemplateObjectDefinition;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjectDefinitionFactory {

    public static ObjectDefinition createObjectDefinition(
            JSONObject objectJson
    ) {
        try {
            // templates have a template key
            if ( objectJson.has("template") ) {
                return new TemplateObjectDefinition(objectJson);

            // views have a class key
            } else if ( objectJson.has("class") ) {
                return new ViewObjectDefinition(objectJson);

            // if something that should be positioned can't be identified, throw
            } else {
                throw new PresentationError.InvalidJSON("View class or template id missing");
            }

        } catch (PresentationError.InvalidJSON
                | JSONException e) {
            // Errors are logged and swallowed, so callers get null instead of an exception.
            Logger.logException(e);
            return null;
        }
    }
}
