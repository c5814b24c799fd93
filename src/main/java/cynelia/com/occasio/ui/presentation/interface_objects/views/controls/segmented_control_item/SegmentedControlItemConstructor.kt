/*
 * Builds the properties object for a segmented control item from a view definition, variable scope
 * and view context. SegmentedControlItemProperties.init then creates the item itself.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item

import cynelia.com.occasio.ui.ObjectConstructor
import cynelia.com.occasio.ui.presentation.ViewContext
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScope

class SegmentedControlItemConstructor :
    ObjectConstructor.Definition<SegmentedControlItemProperties?> {
    override fun init(
        definition: ViewObjectDefinition,
        variableScope: VariableScope,
        viewContext: ViewContext
    ): SegmentedControlItemProperties {
        return SegmentedControlItemProperties(definition, variableScope, viewContext)
    }

    companion object {
        /**
         * Type string for this kind of item.
         */
        const val TYPE = "segmented_control_item"
    }
}
