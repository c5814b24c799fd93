/*
 * Callback for single taps on the map, given in view coordinates.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map

interface OnMapTouchListener {
    fun onMapTouch(x: Float, y: Float)
}
