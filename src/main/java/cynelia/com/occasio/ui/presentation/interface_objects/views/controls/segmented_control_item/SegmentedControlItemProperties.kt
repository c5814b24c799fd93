/*
 * Reads the title, icon and accessibility label of a segmented control item from a view
 * definition, and creates the item from them. The constructor looks up each of the three keys in
 * the definition's properties with the given scope and registers all three. init then copies any
 * template parent id and passes this object to the new item, whose getters read the values from
 * it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item

import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.ui.presentation.ViewContext
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScope

class SegmentedControlItemProperties(
    definition: ViewObjectDefinition,
    scope: VariableScope?,
    context: ViewContext?
) : IObjectProperties<SegmentedControlItem?>(definition, scope, context) {
    val mTitle: Property<Text>
    val mIcon: Property<ImageDataType<*, *>>
    val mAccessibilityLabel: Property<Text>

    init {
        mTitle = Property(Text.CREATOR, definition.properties, "title", scope)
        mIcon = Property(ImageDataType.CREATOR, definition.properties, "icon", scope)
        mAccessibilityLabel =
            Property(Text.CREATOR, definition.properties, "accessibility_label", scope)
        register(mTitle, mIcon, mAccessibilityLabel)
    }

    override fun init(parent: Parent, properties: IObjectProperties<*>?): SegmentedControlItem {
        // An id of -1 means there is no template parent, so the current id is kept.
        if (properties != null && properties.templateParentId != -1) {
            setTemplateParentId(properties.templateParentId)
        }
        return SegmentedControlItem(parent, this)
    }
}
