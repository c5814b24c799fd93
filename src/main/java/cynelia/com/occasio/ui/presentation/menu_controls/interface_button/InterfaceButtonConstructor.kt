/*
 * Creates the properties object for an interface button from its view definition, variable scope
 * and view context, and returns a new instance on every call.
 */
package cynelia.com.occasio.ui.presentation.menu_controls.interface_button

import cynelia.com.occasio.ui.ObjectConstructor
import cynelia.com.occasio.ui.presentation.ViewContext
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScope

class InterfaceButtonConstructor : ObjectConstructor.Definition<InterfaceButtonProperties> {
    /**
     * Stores no state; the caller owns each returned InterfaceButtonProperties.
     */
    override fun init(
        definition: ViewObjectDefinition,
        variableScope: VariableScope,
        viewContext: ViewContext
    ): InterfaceButtonProperties {
        return InterfaceButtonProperties(definition, variableScope, viewContext)
    }

    companion object {
        const val TYPE = "interface_button"
    }
}
