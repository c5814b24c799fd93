/*
 * Declares the configurable properties of an interface button, each read from a key in the view
 * definition and resolved in the given variable scope. The init block builds every Property, keeps
 * it in a field and registers it with the base class. The InterfaceButton then reads these fields,
 * through getOptionalValue, to build and refresh its menu item. init(parent, properties) turns
 * this object into an InterfaceButton.
 */
package cynelia.com.occasio.ui.presentation.menu_controls.interface_button

import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.ui.presentation.ViewContext
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.menu_controls.InterfaceControlProperties
import cynelia.com.occasio.ui.presentation.menu_controls.properties.DisplayMode
import cynelia.com.occasio.ui.presentation.menu_controls.properties.SystemClass
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScope

class InterfaceButtonProperties(definition: ViewObjectDefinition, scope: VariableScope?, viewContext: ViewContext) :
        InterfaceControlProperties<InterfaceButton?>(definition, scope, viewContext) {
    //	- - - - - - -
    // Properties
    //	- - - - - - -
    val mSystemClass: Property<SystemClass?>
    val mTitle: Property<Text?>
    val mIcon: Property<ImageDataType<*, *>?>
    private val mDisplayMode: Property<DisplayMode?>
    val mAccessibilityLabel: Property<Text?>
    //	- - - - - - -
    // Construction and init.
    //	- - - - - - -
    init {
        // The keys are "class", "title", "icon", "display_mode" and "accessibility_label"; each
        // also block assigns a field in the same expression that registers the Property.
        register(Property<SystemClass?>(SystemClass.CREATOR, definition.properties, "class", scope).also { mSystemClass = it },
                Property<Text?>(Text.CREATOR, definition.properties, "title", scope).also { mTitle = it },
                Property<ImageDataType<*, *>?>(ImageDataType.CREATOR, definition.properties, "icon", scope).also { mIcon = it },
                Property<DisplayMode?>(DisplayMode.CREATOR, definition.properties, "display_mode", scope).also { mDisplayMode = it },
                Property(Text.CREATOR, definition.properties, "accessibility_label", scope).also { mAccessibilityLabel = it })
    }

    override fun init(parent: Parent, properties: IObjectProperties<*>?): InterfaceButton {
        // templateParentId is copied only when the other properties object exists and its value is
        // not -1, so the -1 value never overwrites this object's own value.
        if (properties != null && properties.templateParentId != -1) {
            templateParentId = properties.templateParentId
        }
        return InterfaceButton(parent, this)
    }
}
