/*
 * Wraps a segmented control item's properties and exposes its title, icon and accessibility label,
 * each resolved through the given updatables. Every getter returns null when the properties object
 * or that property is missing.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item

import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.ui.presentation.interface_objects.Object
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.update_notifications.IUpdatables

class SegmentedControlItem(parent: Parent, properties: SegmentedControlItemProperties?) :
    Object<SegmentedControlItemProperties?>(
        parent,
        properties
    ) {
    fun getAccessibilityLabel(updatables: IUpdatables?): Text? {
        // The updatables argument is handed to getOptionalValue as it is, even when null.
        return properties?.mAccessibilityLabel?.getOptionalValue(updatables)
    }

    fun getIcon(updatables: IUpdatables?): ImageDataType<*, *>? {
        return properties?.mIcon?.getOptionalValue(updatables)
    }

    fun getTitle(updatables: IUpdatables?): Text? {
        return properties?.mTitle?.getOptionalValue(updatables)
    }
}
