/*
 * Bundles optional, mutable settings for a map annotation icon: image description, color, text
 * label and label typeface.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation

import android.graphics.Typeface

import cynelia.com.occasio.io.types.data.individual.image.description.ImageDescription

data class MapAnnotationDrawableIconProperties(
    var iconImage: ImageDescription?,
    var iconColor: Int?,
    var iconLabel: String?,
    var iconLabelFont: Typeface?
)
