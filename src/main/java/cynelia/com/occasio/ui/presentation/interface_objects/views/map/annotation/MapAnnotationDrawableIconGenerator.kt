/*
 * Builds and caches round map-marker bitmaps: a white shadowed disc, a coloured inner disc, a
 * circularly clipped category image and, optionally, an outlined text label below it. generateIcon
 * looks up a HashMap keyed by the icon properties. On a miss it stores an empty Container, starts
 * a coroutine in the push fragment's lifecycle scope that loads and draws the bitmap on the IO
 * dispatcher, and returns null at once. The finished bitmap is set into that shared container on
 * the main thread. If the coroutine ends with a cause, the cache entry is removed so a later call
 * draws again.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.TypedValue

import androidx.lifecycle.lifecycleScope

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.data.individual.image.description.ImageDescription
import cynelia.com.occasio.scream.schema.Container
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.update_notifications.IUpdatables

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

object MapAnnotationDrawableIconGenerator {
	private const val ANNOTATION_ICON_SIZE_DP: Float = 36F
	/**
	 * All pixel sizes are converted once, when the object is initialised, using the application's
	 * display metrics, so a later density or font-scale change does not resize them.
	 */
	internal val annotationIconSize = ANNOTATION_ICON_SIZE_DP.dp()
	@JvmStatic
	val annotationIconRadius = (annotationIconSize / 2f)
	private const val SHADOW_RADIUS_DP = 2f
	private const val OUTER_RING_RADIUS_DP = 16F
	private const val OUTER_RING_WIDTH_DP = 1.5f

	private const val OUTER_RING_PADDING_DP = 1.5f
	private const val INNER_COLOURED_CIRCLE_RADIUS_DP = 14.5f

	private const val CATEGORY_ICON_SIZE_DP = 26f

	private const val LABEL_TEXT_SIZE = 10f
	private const val LABEL_STROKE_WIDTH = 1.5f

	private val shadowRadius = SHADOW_RADIUS_DP.dp()

	private val outerRingRadius = OUTER_RING_RADIUS_DP.dp()

	private val innerColouredCircleRadius = INNER_COLOURED_CIRCLE_RADIUS_DP.dp()

	private val categoryIconSize = CATEGORY_ICON_SIZE_DP.dp()
	private val categoryIconRadius = (categoryIconSize / 2f)

	internal val labelTextSize = LABEL_TEXT_SIZE.sp()
	/**
	 * The stroke is twice the constant, so at scale 1 it is 3px wide. Because a stroke straddles
	 * the glyph edge, about half of it shows outside the letters.
	 */
	internal val labelStrokeWidth = (LABEL_STROKE_WIDTH * 2f).sp()

	internal val iconPaint = Paint().apply {
		isAntiAlias = true
	}

	/**
	 * A cached container may still be empty while its coroutine runs, so a hit can still return
	 * null.
	 */
	private val mapIconCache = HashMap<MapAnnotationDrawableIconProperties, Container<Bitmap>>()

	private val outerRingWithShadowPaint = Paint().apply {
		style = Paint.Style.FILL_AND_STROKE
		isAntiAlias = true
		color = Color.WHITE
		// A blur of twice shadowRadius with zero offset gives an even translucent dark halo around
		// the white disc.
		setShadowLayer(shadowRadius * 2f, 0f, 0f, Color.parseColor("#40000000"))
	}

	private fun Float.sp(): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,this, BaseOccasioApplication.getContext().resources.displayMetrics)
	private fun Float.dp(): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, BaseOccasioApplication.getContext().resources.displayMetrics)

	private class DrawingBounds(val left: Float, val top: Float, val right: Float, val bottom: Float)

	private fun Job.dropCacheEntryIfUnfinished(bitmapContainer: Container<Bitmap>) {
		invokeOnCompletion { cause ->
			if (cause != null) {
				Handler(Looper.getMainLooper()).post {
					// Entries are matched by container identity rather than by key, so whichever
					// key maps to this container is removed. Posting to the main looper keeps this
					// change on the same thread as the publishing setValue.
					mapIconCache.entries.removeAll { it.value === bitmapContainer }
				}
			}
		}
	}

	// region Drawing
	private fun drawCategoryIcon(canvas: Canvas, bounds: DrawingBounds, icon: Bitmap, paint: Paint) {
		// Example at density 1: the padding is (36 − 26) / 2 = 5, so zero bounds give a rect from
		// 5,5 to 31,31. Right and bottom add size plus padding to bounds.right and bounds.bottom,
		// which callers set equal to left and top, so the width stays categoryIconSize.
		val padding = (annotationIconSize - categoryIconSize) / 2f
		val foredrawRect = Rect(
			(bounds.left + padding).roundToInt(),
			(bounds.top + padding).roundToInt(),
			(bounds.right + (categoryIconSize + padding)).roundToInt(),
			(bounds.bottom + (categoryIconSize + padding)).roundToInt()
		)

		// Saving and restoring confines the circular clip to this image. The clip is centred on
		// the icon with a 13dp radius, which hides the square bitmap's corners.
		canvas.save()
		val path = Path()
		path.addCircle(
			bounds.left + annotationIconRadius,
			bounds.top + annotationIconRadius,
			categoryIconRadius,
			Path.Direction.CCW
		)
		canvas.clipPath(path)

		// Draw the actual foreground
		canvas.drawBitmap(icon, null, foredrawRect, paint)

		canvas.restore()
	}

	private fun drawInnerColouredCircle(canvas: Canvas, x: Float, y: Float, innerColour: Int) {
		// A new Paint is made per call because the colour varies, leaving the shared paints
		// unchanged.
		val innerColouredCirclePaint = Paint().apply {
			style = Paint.Style.FILL
			isAntiAlias = true
			color = innerColour
		}
		canvas.drawCircle(x, y, innerColouredCircleRadius, innerColouredCirclePaint)
	}

	private fun drawOuterRingWithShadow(canvas: Canvas, x: Float, y: Float) {
		canvas.drawCircle(x, y, outerRingRadius, outerRingWithShadowPaint)
	}

	private fun drawOutlinedText(canvas: Canvas, startingYPosition: Float, label: String, canvasWidth: Float, innerColour: Int, textPaint: Paint) {
		val labelXPosition = canvasWidth / 2f
		// The baseline sits one ascent below the icon's bottom edge, so the tops of the glyphs
		// meet the icon.
		val labelYPosition = startingYPosition + annotationIconSize + abs(textPaint.fontMetrics.ascent)

		// The text is stroked in white first, and the fill in innerColour is drawn over it, which
		// leaves a white outline. The passed paint is mutated and is left as FILL in innerColour.
		textPaint.apply {
			style = Paint.Style.STROKE
			color = Color.WHITE
		}
		canvas.drawText(label, labelXPosition, labelYPosition, textPaint)

		textPaint.apply {
			style = Paint.Style.FILL
			color = innerColour
		}
		canvas.drawText(label, labelXPosition, labelYPosition, textPaint)
	}
	// endregion

	@JvmStatic
	fun generateIcon(drawableIconProperties: MapAnnotationDrawableIconProperties, parent: Parent, updatables: IUpdatables): Bitmap? {
		// On a hit this returns whatever the container currently holds.
		if (mapIconCache.containsKey(drawableIconProperties)) {
			mapIconCache[drawableIconProperties]?.let { return it.getOptionalValue(updatables) }
		}

		val bitmapContainer = object : Container<Bitmap>(null) {
			override fun equals(first: Bitmap?, second: Bitmap?): Boolean {
				return first == second
			}
		}

		bitmapContainer.getOptionalValue(updatables)

		mapIconCache[drawableIconProperties] = bitmapContainer

		val imageDescription = drawableIconProperties.iconImage
		val innerColour = drawableIconProperties.iconColor
		val label = drawableIconProperties.iconLabel
		val labelTypeface = drawableIconProperties.iconLabelFont

		// A label is drawn only when image, colour, label and font are all present. A label
		// without a font falls back to the plain icon.
		if (imageDescription != null && innerColour != null && label != null && labelTypeface != null) { // Has label
			generateNewIconWithLabel(parent, bitmapContainer, imageDescription, innerColour, label, labelTypeface)

			return null
		} else { // Doesn't have labels
			// Without an image or a colour nothing is launched, and the empty container stays
			// cached, so later calls with the same properties keep returning null.
			if (imageDescription != null && innerColour != null) {
				generateNewIconWithoutLabel(parent, bitmapContainer, imageDescription, innerColour)
			}
		}

		return null
	}

	private fun generateNewIconWithLabel(parent: Parent, bitmapContainer: Container<Bitmap>, imageDescription: ImageDescription, innerColour: Int, label: String, labelTypeface: Typeface) {
		parent.pushFragment.lifecycleScope.launch(Dispatchers.IO) {
			val categoryIcon = imageDescription.loadBitmap(null)

			val textPaint = Paint().apply {
				style = Paint.Style.FILL_AND_STROKE
				isAntiAlias = true
				textAlign = Paint.Align.CENTER
				textSize = labelTextSize
				strokeWidth = labelStrokeWidth
				strokeCap = Paint.Cap.ROUND
				strokeJoin = Paint.Join.ROUND
				color = innerColour
				typeface = labelTypeface
			}

			// Half the stroke width is added because the stroke extends beyond the glyph bounds.
			val labelHeight = abs(textPaint.fontMetrics.ascent) + abs(textPaint.fontMetrics.descent) + labelStrokeWidth / 2f
			// Example: with an icon of 36, text of 60 and a stroke of 3, the width is 63 and
			// stringOffset is (63 − 36) / 2 = 13.5, which centres the icon horizontally.
			val canvasWidth = max(annotationIconSize, textPaint.measureText(label)) + labelStrokeWidth
			// A label-height band is reserved both above and below, so the icon sits in the
			// vertical middle of the bitmap.
			val canvasHeight = (annotationIconSize + 2f * labelHeight)
			val stringOffset = max(0f, (canvasWidth - annotationIconSize) / 2f)

			val canvasBitmap = Bitmap.createBitmap(ceil(canvasWidth).toInt(), ceil(canvasHeight).toInt(), Bitmap.Config.ARGB_8888)
			val canvas = Canvas(canvasBitmap)

			drawOuterRingWithShadow(canvas, annotationIconRadius + stringOffset, annotationIconRadius + labelHeight)
			drawInnerColouredCircle(canvas, annotationIconRadius + stringOffset, annotationIconRadius + labelHeight, innerColour)

			// Left equals right and top equals bottom because drawCategoryIcon adds the icon size
			// to right and bottom itself.
			val drawingBounds = DrawingBounds(stringOffset, labelHeight, stringOffset, labelHeight)
			drawCategoryIcon(canvas, drawingBounds, categoryIcon, iconPaint)

			drawOutlinedText(canvas, labelHeight, label, canvasWidth, innerColour, textPaint)

			// The bitmap is published on the main thread. If the fragment's lifecycle ends first,
			// this is cancelled and the cache entry is dropped so a later call draws again.
			withContext(Dispatchers.Main) {
				bitmapContainer.setValue(canvasBitmap)
			}
		}.dropCacheEntryIfUnfinished(bitmapContainer)
	}

	private fun generateNewIconWithoutLabel(parent: Parent, bitmapContainer: Container<Bitmap>, imageDescription: ImageDescription, innerColour: Int) {
		parent.pushFragment.lifecycleScope.launch(Dispatchers.IO) {
			val categoryIcon = imageDescription.loadBitmap(null)

			// Ceil makes the integer bitmap fully contain a fractional pixel size.
			val canvasWidth = ceil(annotationIconSize)
			val canvasHeight = ceil(annotationIconSize)

			val canvasBitmap = Bitmap.createBitmap(canvasWidth.toInt(), canvasHeight.toInt(), Bitmap.Config.ARGB_8888)
			val canvas = Canvas(canvasBitmap)

			drawOuterRingWithShadow(canvas, annotationIconRadius, annotationIconRadius)
			drawInnerColouredCircle(canvas, annotationIconRadius, annotationIconRadius, innerColour)

			val drawingBounds = DrawingBounds(0f, 0f, 0f, 0f)
			drawCategoryIcon(canvas, drawingBounds, categoryIcon, iconPaint)

			withContext(Dispatchers.Main) {
				bitmapContainer.setValue(canvasBitmap)
			}
		}.dropCacheEntryIfUnfinished(bitmapContainer)
	}
}
