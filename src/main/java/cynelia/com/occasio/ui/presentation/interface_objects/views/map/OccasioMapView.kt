/*
 * A map view that reports single taps to a listener and can stop a surrounding ScrollView from
 * taking its gestures. Every touch event goes through the tap detector before normal dispatch.
 * Confirmed single taps pass their x and y to the listener set by setOnMapTouchListener. When a
 * parent scroll view is set, onInterceptTouchEvent tells it not to intercept on down and move, and
 * lets it intercept again on up.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ScrollView
import com.google.android.gms.maps.MapView

class OccasioMapView @JvmOverloads constructor(context: Context, set: AttributeSet? = null) :
    MapView(context, set) {
    private var mapTouchListener: OnMapTouchListener? = null
    private var parentScrollView: ScrollView? = null
    private val tapDetector =
        GestureDetector(context, MapGestureTap())

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Feeding the detector here lets it see each event that reaches this view before any child
        // handles it.
        ev?.let { tapDetector.onTouchEvent(it) }
        return super.dispatchTouchEvent(ev)
    }

    // Keeps the parent scroll view from taking over gestures while the map is touched.
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        val scrollView: ScrollView =
            parentScrollView ?: return super.onInterceptTouchEvent(ev)
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                scrollView.requestDisallowInterceptTouchEvent(true)
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                scrollView.requestDisallowInterceptTouchEvent(true)
                return false
            }
            MotionEvent.ACTION_UP -> {
                scrollView.requestDisallowInterceptTouchEvent(false)
                // Returning true on up takes the event away from the map's children.
                return true
            }
            else -> return super.onInterceptTouchEvent(ev)
        }
    }

    fun setOnMapTouchListener(listener: OnMapTouchListener?) {
        mapTouchListener = listener
    }

    fun setParentScrollView(parentScrollView: ScrollView?) {
        this.parentScrollView = parentScrollView
    }

    inner class MapGestureTap : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            mapTouchListener?.onMapTouch(e.x, e.y)
            return super.onSingleTapConfirmed(e)
        }
    }
}
