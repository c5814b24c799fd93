package cynelia.com.occasio.ui.presentation.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import cynelia.com.occasio.DimensionIds
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Custom view that draws a page indicator.
 */
class PageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
) {

    enum class IndicatorType {
        SELECTED,
        UNSELECTED
    }

    enum class ScrollDirection {
        LEFT,
        RIGHT
    }

    /**
     * ALL is used when pageCount is at most maxIndicators; the other states show a sliding window
     * of maxIndicators dots.
     */
    enum class DrawState {
        ALL,
        LEFT,
        MIDDLE,
        RIGHT,
        MIDDLE_LEFT,
        MIDDLE_RIGHT
    }

    private var pageCount = 0

    /**
     * Last fractional position passed to setCurrentPage, e.g. 2.5 halfway between pages 2 and 3.
     */
    private var currentPage = -1f
    private val maxIndicators = 5
    private var scrollDirection: ScrollDirection = ScrollDirection.RIGHT

    private var currentSelectedPage = 0

    private val selectedPageFill = Paint().also {
        it.isAntiAlias = true
        it.style = Paint.Style.FILL
        it.color = Color.RED
    }
    private val unselectedPageFill = Paint().also {
        it.isAntiAlias = true
        it.style = Paint.Style.FILL
        it.color = Color.WHITE
    }
    private val backgroundFill = Paint().also {
        it.isAntiAlias = true
        it.style = Paint.Style.FILL
        // Fully transparent until setColours supplies a background colour.
        it.color = Color.TRANSPARENT
    }

    /**
     * Resolved to pixels, and every size and gap below is a multiple of it.
     */
    private val indicatorRadius = context.resources.getDimension(DimensionIds.pager_indicator_default_radius)
    private val halfIndicatorRadius = indicatorRadius / 2

    private val indicatorDiameter: Float = indicatorRadius * 2
    /**
     * Gap of 3 radii makes the slot pitch 5 radii.
     */
    private val spacing: Float = indicatorRadius * 3
    private val indicatorDiameterWithSpacing = indicatorDiameter + spacing

    /**
     * Selected dot's slot inside the visible window after clamping; workingPosition is the same
     * slot before clamping.
     */
    private var positionToDraw: Float = 0f
    /**
     * Fraction of the way from currentSelectedPage to the current position, within (-1, 1); the
     * draw methods interpolate radii and shifts with it.
     */
    private var offset: Float = 0f
    private var workingPosition: Float = 0f

    private var drawState: DrawState = DrawState.ALL

    /**
     * Ranges by state with 5 indicators: MIDDLE and the middle phases keep the dot within slots 1
     * to 3; RIGHT past the second to last page allows up to slot 4; any other case returns the
     * working slot unclamped.
     */
    private fun clampPositionToDraw(workingPosition: Float, currentPage: Float): Float = when {

        // Keeps the current item centered until start of tail
        ((drawState == DrawState.MIDDLE_RIGHT || drawState == DrawState.LEFT) &&
                (currentPage > maxIndicators - 2 && currentPage <= (pageCount - 2))) -> Math.max(
            Math.min(workingPosition, (maxIndicators - 2).toFloat()),
            1f
        )

        // allows the selected item to move right until the near the end
        drawState == DrawState.RIGHT && currentPage > pageCount - 2 -> Math.min(
            workingPosition,
            (maxIndicators - 1).toFloat()
        )

        // Keeps the current item centered until start of tail
        (drawState == DrawState.MIDDLE_LEFT || drawState == DrawState.RIGHT) && currentPage > 1 -> Math.max(
            Math.min(workingPosition, (maxIndicators - 2).toFloat()),
            1f
        )

        // Keeps the current item centered until start of tail
        drawState == DrawState.MIDDLE -> Math.max(
            Math.min(workingPosition, maxIndicators - 2f),
            1f
        )

        else -> workingPosition
    }

    /**
     * Main logic that handles calculating and running the state machine
     */
    private fun updateState(previousPosition: Float?, currentPosition: Float?) {

        // Create initial state
        if (previousPosition == null && currentPosition == null) {
            drawState = if (pageCount > maxIndicators) DrawState.LEFT else DrawState.ALL
        }

        // Both are not null and we have enough pages to support scrolling
        if (previousPosition != null && currentPosition != null) {
            if (pageCount > maxIndicators) {

                // Calculate scroll direction based on the position change
                scrollDirection =
                    if (previousPosition < currentPosition) ScrollDirection.RIGHT
                    else ScrollDirection.LEFT

                // Save current page item and offset
                when (scrollDirection) {
                    ScrollDirection.RIGHT -> {
                        // If the page being scrolled towards is already the selected one it is
                        // kept, so offset goes negative; e.g. selected 4 at position 3.4 gives
                        // -0.6, while selected 3 gives 0.4. Offset therefore stays within (-1, 1).
                        if (currentSelectedPage != ceil(currentPosition).toInt()) {
                            currentSelectedPage = floor(currentPosition).toInt()
                        }

                        offset = currentPosition - currentSelectedPage
                    }
                    ScrollDirection.LEFT -> {
                        // Mirror of the right case: selected 4 at 3.6 gives -0.4, but selected 3
                        // (still kept after a reversal) gives 0.6.
                        if (currentSelectedPage != floor(currentPosition).toInt()) {
                            currentSelectedPage = ceil(currentPosition).toInt()
                        }

                        offset = currentPosition - currentSelectedPage
                    }
                }

                // Running offsets that mirror the position change
                if (previousPosition == -1f) {
                    positionToDraw = currentPosition
                    workingPosition = currentPosition
                } else {
                    positionToDraw += currentPosition - previousPosition
                    workingPosition += currentPosition - previousPosition
                }

                // Update the state machine
                updateDrawState(previousPosition, currentPosition)


                // With 5 indicators, a working slot in [4, 5) drops by one (4.2 becomes 3.2), and
                // 5 or more snaps to 3, so the dot stays off the last slot until the last pages
                // are reached.
                if (drawState == DrawState.MIDDLE_RIGHT
                    && (currentPosition > (maxIndicators - 2)
                            && currentPosition < (pageCount - 2))
                ) {
                    // When exactly on the boundary of where we transition to the end of tail
                    when {
                        // When moving right from middle of indicator to end of tail
                        (workingPosition >= 4f && workingPosition < 5f) -> workingPosition -= 1

                        // Snap the draw back from tail to middle as tail requires a visual jump forwards during transition
                        workingPosition >= 5f -> workingPosition = 3f
                    }
                } else if (scrollDirection == ScrollDirection.RIGHT && currentPosition >= (pageCount - 2)) {
                    // Ensures we are not in the tail since we are at the end so shift draw over by 1 item
                    if (floor(currentPosition) == pageCount - 2f && workingPosition >= 4f) {
                        workingPosition -= 1f
                    }
                } else if (drawState == DrawState.MIDDLE_LEFT && currentPosition >= 1) {
                    // When moving left from middle of indicator to start of tail
                    when {
                        (workingPosition <= 0) -> workingPosition += 1
                    }
                } else if (scrollDirection == ScrollDirection.LEFT) {
                    // Ensures we are not in the tail since we are at the start so shift draw over by 1 item
                    if (ceil(currentPosition) == 1f && workingPosition <= 0f) {
                        workingPosition += 1
                    }
                }

                // Clamp the draw position to what the current state allows
                positionToDraw = clampPositionToDraw(workingPosition, currentPosition)
            } else {
                // We revert back to "all" mode and simply update the position as-is
                positionToDraw = currentPosition
                workingPosition = currentPosition
            }
        }
    }

    /**
     * Branches are checked in order and at most one applies per update.
     */
    private fun updateDrawState(previousPosition: Float, currentPosition: Float) {

        // Initial right state
        if (previousPosition == -1f && currentPosition >= (pageCount - 2)) {
            drawState = DrawState.RIGHT
            workingPosition = if (currentPosition >= (pageCount - 1)) {
                4f
            } else {
                3f
            }
            // Moving from start state/middle element to middle while right scrolling
        } else if (drawState == DrawState.LEFT && scrollDirection == ScrollDirection.RIGHT && currentPosition >= (maxIndicators - 1)) {
            // With exactly maxIndicators + 1 pages there is no middle range, so the window goes
            // straight to RIGHT.
            drawState = if (pageCount > maxIndicators + 1) {
                DrawState.MIDDLE_RIGHT
            } else {
                DrawState.RIGHT
            }

            // Moving from end state/end middle element back to middle while right scrolling
        } else if (drawState == DrawState.MIDDLE_RIGHT && scrollDirection == ScrollDirection.RIGHT && currentPosition >= pageCount.toFloat() - 2) {
            drawState = DrawState.RIGHT

            // Moving from middle state to end state
        } else if (drawState == DrawState.MIDDLE_RIGHT && scrollDirection == ScrollDirection.LEFT) {
            // Scrolling back only leaves MIDDLE_RIGHT once the integer page changes, e.g. 7.9 to
            // 7.1 stays while 7.1 to 6.9 switches.
            if (floor(currentPosition) != floor(previousPosition)) {
                drawState = DrawState.MIDDLE
            }

            // Moving from end state to middle state
        } else if (drawState == DrawState.RIGHT && scrollDirection == ScrollDirection.LEFT && (pageCount - 1f - currentPosition) >= (maxIndicators - 1)) {
            drawState = if (pageCount > maxIndicators + 1) {
                DrawState.MIDDLE_LEFT
            } else {
                DrawState.LEFT
            }

            // Moving from start to middle state back to middle state
        } else if (drawState == DrawState.MIDDLE_LEFT && scrollDirection == ScrollDirection.LEFT && currentPosition <= 1) {
            drawState = DrawState.LEFT

            // Moving from middle state to start state
        } else if (drawState == DrawState.MIDDLE_LEFT && scrollDirection == ScrollDirection.RIGHT) {

            // Mirror of the MIDDLE_RIGHT case, keyed on ceil so crossing from 3.1 to 3.9 stays and
            // 3.9 to 4.1 switches.
            if (ceil(currentPosition) != ceil(previousPosition)) {
                drawState = DrawState.MIDDLE
            }

            // Moving from middle state to the start state
        } else if (drawState == DrawState.MIDDLE
            && scrollDirection == ScrollDirection.LEFT
            && positionToDraw < 1
        ) {
            // positionToDraw here is the unclamped value from this update, below slot 1.
            drawState = DrawState.MIDDLE_LEFT
            // TODO: Add logic for setting the workingPosition depending how far to the left
            // Moving from middle state to the end state
        } else if (drawState == DrawState.MIDDLE
            && scrollDirection == ScrollDirection.RIGHT
            && positionToDraw > maxIndicators - 2
        ) {
            drawState = DrawState.MIDDLE_RIGHT
            // TODO: Add logic for setting the workingPosition depending how far to the right
        }
    }

    /**
     * Primary onDraw method. Will call extra draw state methods depending on current [DrawState]
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Draw the background pill
        canvas?.drawRoundRect(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            indicatorDiameter * 1.5f,
            indicatorDiameter * 1.5f,
            backgroundFill
        )

        // Save the previous layer state so that we can continue displaying the background pill
        // once the indicator clip region is restored
        canvas?.save()

        // Reserve the available view height and half the view height is given to the center of the view
        // Reserve the width of the leading and trailing indicators
        canvas?.clipRect(indicatorDiameter, 0f, width - indicatorDiameter, height.toFloat())

        // Padding given to start of indicators
        val xOrigin = paddingLeft
            .toFloat() + indicatorRadius + (spacing * 0.5f) + (indicatorRadius)

        // Height of the indicators accounting padding and indicator radius
        val y = paddingTop + indicatorDiameter + indicatorRadius

        // The selected dot is drawn last in every state so it covers the unselected dot beneath
        // it.
        when (drawState) {
            DrawState.ALL -> canvas?.drawAllIndicators(positionToDraw, pageCount, xOrigin, y)
            DrawState.LEFT -> canvas?.drawLeftState(positionToDraw, xOrigin, y)
            DrawState.MIDDLE -> canvas?.drawMiddleState(positionToDraw, xOrigin, y)
            DrawState.MIDDLE_RIGHT -> canvas?.drawMiddleRightState(positionToDraw, xOrigin, y)
            DrawState.MIDDLE_LEFT -> canvas?.drawMiddleLeftState(positionToDraw, xOrigin, y)
            DrawState.RIGHT -> canvas?.drawRightState(positionToDraw, xOrigin, y)
        }

        // Pairs with save() so the clip does not reach later drawing.
        canvas?.restore()
    }

    /**
     * Draws all indicators when the pageCount are less than or equal to max number of indicators
     */
    private fun Canvas.drawAllIndicators(
        currentPosition: Float,
        indicatorCount: Int,
        xOrigin: Float,
        y: Float
    ) {
        val interval = indicatorDiameterWithSpacing

        val x = xOrigin

        // Draw all unselected indicators from start to end
        drawUnselectedIndicators(0, indicatorCount - 1, y, x, 0f)

        // Draw single selected indicator with spacing
        drawIndicator(x + (currentPosition * interval), y, indicatorRadius, IndicatorType.SELECTED)
    }

    /**
     * Draws the left state when we have enough pages to accommodate max number of indicators.
     */
    private fun Canvas.drawLeftState(currentPosition: Float, xOrigin: Float, y: Float) {

        // We need to only interpolate leading indicators when we are transitioning to the right side of the indicator
        val animationOffset =
            if (currentPage > maxIndicators - 2) offset else 0f

        // Only animate the leading tail indicator when we have fully transitioned to the tail
        val leadingTailRadiusMultiplier =
            if (currentPage > maxIndicators - 2) offset else 0f

        // Plus 1 to get the full tail size
        val trailingRadius = halfIndicatorRadius + (animationOffset * halfIndicatorRadius)

        // Keeping track of the starting point of the indicator where we will correctly handle all interpolation properly
        // The interval and offset is also applied so it may look like there is a weird sperating effect for middle item but it is only how the item jumps centers
        var indicatorStartingPoint =
            xOrigin - (if (currentPage > maxIndicators - 2) (animationOffset) * indicatorDiameterWithSpacing else 0f)

        drawIndicator(
            indicatorStartingPoint,
            y,
            if (currentPage > maxIndicators - 2) indicatorRadius - (leadingTailRadiusMultiplier * halfIndicatorRadius) else indicatorRadius,
            IndicatorType.UNSELECTED
        )

        indicatorStartingPoint += indicatorDiameterWithSpacing

        drawIndicator(
            indicatorStartingPoint,
            y,
            if (currentPage > maxIndicators - 2) indicatorRadius - (leadingTailRadiusMultiplier * halfIndicatorRadius) else indicatorRadius,
            IndicatorType.UNSELECTED
        )

        drawIndicators(
            2,
            maxIndicators - 2,
            indicatorStartingPoint - indicatorDiameterWithSpacing,
            y,
            indicatorRadius,
            IndicatorType.UNSELECTED
        )

        // From slot 1 this lands on slot maxIndicators - 1, the first tail dot, which grows from
        // half to full radius while offset rises.
        indicatorStartingPoint += (maxIndicators - 2) * indicatorDiameterWithSpacing

        if (currentPage > maxIndicators - 2) {
            drawIndicator(
                indicatorStartingPoint,
                y,
                halfIndicatorRadius + (leadingTailRadiusMultiplier * halfIndicatorRadius),
                IndicatorType.UNSELECTED
            )
        } else {
            drawIndicator(
                indicatorStartingPoint,
                y,
                halfIndicatorRadius,
                IndicatorType.UNSELECTED
            )
        }

        // Slot maxIndicators lies past the clip edge and only slides into view as offset shifts
        // the row left.
        indicatorStartingPoint += indicatorDiameterWithSpacing

        drawIndicator(
            indicatorStartingPoint,
            y,
            if (currentPage > maxIndicators - 2 && pageCount == maxIndicators + 1) trailingRadius else halfIndicatorRadius,
            IndicatorType.UNSELECTED
        )

        // Draw single selected indicator with spacing
        drawIndicator(
            xOrigin + (currentPosition * indicatorDiameterWithSpacing),
            y,
            indicatorRadius,
            IndicatorType.SELECTED
        )
    }

    /**
     * Draws the middleLeft state when we have enough pages to accommodate max number of indicators.
     */
    private fun Canvas.drawMiddleLeftState(currentPosition: Float, xOrigin: Float, y: Float) {

        // We need to animate the center element of the indicators
        val animationOffset = offset * indicatorDiameterWithSpacing

        val leadingRadiusOffset =
            if (currentPage < 2) halfIndicatorRadius else 0f

        // Keeps track of how big the leading tail indicator radius should be
        val leadingRadius = leadingRadiusOffset + abs(offset) * halfIndicatorRadius

        // Keeping track of the starting point of the indicator where we will correctly handle all interpolation properly
        // The interval and offset is also applied so it may look like there is a weird sperating effect for middle item but it is only how the item jumps centers
        var indicatorStartingPoint = xOrigin - animationOffset

        // Starts one slot left of the origin, under the clip, so a leading dot can slide in.
        indicatorStartingPoint -= indicatorDiameterWithSpacing

        drawIndicator(
            indicatorStartingPoint,
            y,
            // Radius for leading tail
            leadingRadius,
            IndicatorType.UNSELECTED
        )

        indicatorStartingPoint += indicatorDiameterWithSpacing

        drawIndicator(
            indicatorStartingPoint,
            y,
            // Radius for item after leading tail
            if (scrollDirection == ScrollDirection.RIGHT) halfIndicatorRadius else indicatorRadius - ((1 - abs(
                offset
            )) * halfIndicatorRadius),
            IndicatorType.UNSELECTED
        )

        indicatorStartingPoint += indicatorDiameterWithSpacing

        drawIndicator(
            indicatorStartingPoint,
            y,
            // Radius for item after leading tail indicator
            indicatorRadius,
            IndicatorType.UNSELECTED
        )

        drawIndicators(
            2,
            maxIndicators - 3,
            xOrigin - animationOffset,
            y,
            indicatorRadius,
            IndicatorType.UNSELECTED
        )

        indicatorStartingPoint += ((maxIndicators - 3) * indicatorDiameterWithSpacing)

        drawIndicator(
            indicatorStartingPoint,
            y,
            // Radius for item after leading tail indicator
            if (scrollDirection == ScrollDirection.RIGHT) indicatorRadius else indicatorRadius - (abs(
                offset
            ) * halfIndicatorRadius),
            IndicatorType.UNSELECTED
        )

        indicatorStartingPoint += indicatorDiameterWithSpacing

        drawIndicator(
            indicatorStartingPoint,
            y,
            indicatorRadius - ((1 - offset) * halfIndicatorRadius),
            IndicatorType.UNSELECTED
        )

        drawIndicator(
            xOrigin + (currentPosition * indicatorDiameterWithSpacing),
            y,
            indicatorRadius,
            IndicatorType.SELECTED
        )
    }

    /**
     * Draws the middleRight state when we have enough pages to accommodate max number of indicators.
     */
    private fun Canvas.drawMiddleRightState(currentPosition: Float, xOrigin: Float, y: Float) {

        // We need to animate the center element of the indicators
        val animationOffset = offset * indicatorDiameterWithSpacing

        val trailingRadiusOffset =
            if (currentPage > pageCount - 3) halfIndicatorRadius else 0f

        // Keeps track of how big the trailing tail indicator radius should be
        val trailingRadius = trailingRadiusOffset + offset * halfIndicatorRadius

        // Keeping track of the starting point of the indicator where we will correctly handle all interpolation properly
        // The interval and offset is also applied so it may look like there is a weird sperating effect for middle item but it is only how the item jumps centers
        var indicatorStartingPoint = xOrigin - animationOffset

        // Slots 0 to maxIndicators are drawn here, one more than visible; the last is the trailing
        // tail sized by offset.
        drawIndicator(
            indicatorStartingPoint,
            y,
            // Radius for leading tail
            halfIndicatorRadius,
            IndicatorType.UNSELECTED
        )

        indicatorStartingPoint += indicatorDiameterWithSpacing

        drawIndicator(
            indicatorStartingPoint,
            y,
            // Radius for leading tail + 1
            indicatorRadius - (offset * halfIndicatorRadius),
            IndicatorType.UNSELECTED
        )

        drawIndicators(
            2,
            maxIndicators - 3,
            xOrigin - animationOffset,
            y,
            indicatorRadius,
            IndicatorType.UNSELECTED
        )

        indicatorStartingPoint += ((maxIndicators - 3) * indicatorDiameterWithSpacing)

        drawIndicator(
            indicatorStartingPoint,
            y,
            // Radius for item before content tail
            if (scrollDirection == ScrollDirection.RIGHT) indicatorRadius else indicatorRadius - (offset * halfIndicatorRadius),
            IndicatorType.UNSELECTED
        )

        indicatorStartingPoint += indicatorDiameterWithSpacing

        drawIndicator(
            indicatorStartingPoint,
            y,
            // Radius for item before trailing tail
            indicatorRadius - ((1 - offset) * halfIndicatorRadius),
            IndicatorType.UNSELECTED
        )

        indicatorStartingPoint += indicatorDiameterWithSpacing

        drawIndicator(
            indicatorStartingPoint,
            y,
            // Radius for trailing tail
            trailingRadius,
            IndicatorType.UNSELECTED
        )

        drawIndicator(
            xOrigin + (currentPosition * indicatorDiameterWithSpacing),
            y,
            indicatorRadius,
            IndicatorType.SELECTED
        )
    }

    /**
     * Draws the middle state when we have enough pages to accommodate max number of indicators.
     */
    private fun Canvas.drawMiddleState(currentPosition: Float, xOrigin: Float, y: Float) {
        // Static layout: half-size dots at both ends and full-size dots in slots 1 to
        // maxIndicators - 2.
        drawIndicator(xOrigin, y, halfIndicatorRadius, IndicatorType.UNSELECTED)

        drawIndicators(
            1,
            maxIndicators - 2,
            xOrigin,
            y,
            indicatorRadius,
            IndicatorType.UNSELECTED
        )

        drawIndicator(
            xOrigin + ((maxIndicators - 1) * indicatorDiameterWithSpacing),
            y,
            halfIndicatorRadius,
            IndicatorType.UNSELECTED
        )

        drawIndicator(
            xOrigin + (currentPosition * indicatorDiameterWithSpacing),
            y,
            indicatorRadius,
            IndicatorType.SELECTED
        )
    }

    /**
     * Draws the right state when we have enough pages to accommodate max number of indicators.
     */
    private fun Canvas.drawRightState(currentPosition: Float, xOrigin: Float, y: Float) {

        // Visual offset required when we are at the second to last item and need to animate the second to last indicator circle up
        val animationOffset =
            if (pageCount - 1 - currentPage > maxIndicators - 2) offset else 0f

        // Only animate the trailing tail indicator when it is not the defaulting state (Only when page count is maxIndicators + 1)
        // Animates the left indicator when scrolling back from the tail
        val leadingTailRadiusMultiplier =
            if (pageCount - 1 - currentPage > maxIndicators - 2 && pageCount == maxIndicators + 1) halfIndicatorRadius + (halfIndicatorRadius * abs(
                animationOffset
            )) else halfIndicatorRadius

        // Animates the right indicator only when scroll is at second to last item
        val trailingTailRadiusOffset =
            if (pageCount - 1 - currentPage > maxIndicators - 2) halfIndicatorRadius + (halfIndicatorRadius * abs(
                animationOffset
            )) else halfIndicatorRadius

        // Keeping track of the starting point of the indicator where we will correctly handle all interpolation properly
        // The interval and offset is also applied so it may look like there is a weird sperating effect for middle item but it is only how the item jumps centers
        var indicatorStartingPoint =
            xOrigin - indicatorDiameterWithSpacing - (animationOffset * indicatorDiameterWithSpacing)

        drawIndicator(
            indicatorStartingPoint,
            y,
            leadingTailRadiusMultiplier,
            IndicatorType.UNSELECTED
        )

        indicatorStartingPoint = xOrigin - (animationOffset * indicatorDiameterWithSpacing)

        drawIndicator(
            indicatorStartingPoint,
            y,
            trailingTailRadiusOffset,
            IndicatorType.UNSELECTED
        )

        drawIndicators(
            1,
            maxIndicators - 3,
            indicatorStartingPoint,
            y,
            indicatorRadius,
            IndicatorType.UNSELECTED
        )

        // From slot 0 this lands on slot maxIndicators - 2; the next step reaches the last slot.
        indicatorStartingPoint += (maxIndicators - 2) * indicatorDiameterWithSpacing

        drawIndicator(
            indicatorStartingPoint,
            y,
            if (pageCount - 1 - currentPage > maxIndicators - 2) indicatorRadius - (abs(animationOffset) * halfIndicatorRadius) else indicatorRadius,
            IndicatorType.UNSELECTED
        )

        indicatorStartingPoint += indicatorDiameterWithSpacing

        drawIndicator(
            indicatorStartingPoint,
            y,
            if (pageCount - 1 - currentPage > maxIndicators - 2) indicatorRadius - (abs(animationOffset) * halfIndicatorRadius) else indicatorRadius,
            IndicatorType.UNSELECTED
        )

        drawIndicator(
            xOrigin + (currentPosition * indicatorDiameterWithSpacing),
            y,
            indicatorRadius,
            IndicatorType.SELECTED
        )
    }

    /**
     * Utility method to draw indicator based off [IndicatorType]
     */
    private fun Canvas.drawIndicator(
        centerX: Float,
        centerY: Float,
        radius: Float,
        type: IndicatorType
    ) = when (type) {
        IndicatorType.UNSELECTED -> drawUnselectedIndicator(centerX, centerY, radius)
        IndicatorType.SELECTED -> drawSelectedIndicator(centerX, centerY, radius)
    }

    /**
     * Utility method to draw a series of indicators
     */
    private fun Canvas.drawIndicators(
        start: Int,
        end: Int,
        centerX: Float,
        centerY: Float,
        radius: Float,
        type: IndicatorType
    ) {
        // Inclusive range; centerX is the x of slot 0, not of slot start.
        for (i in start..end) {
            drawIndicator(centerX + i * indicatorDiameterWithSpacing, centerY, radius, type)
        }
    }

    /**
     * Draws the selected indicator based off xOrigin and y to indicate current page
     */
    private fun Canvas.drawSelectedIndicator(
        cx: Float,
        cy: Float,
        radius: Float
    ) = drawCircle(cx, cy, radius, selectedPageFill)

    /**
     * Draws the unselected indicator based off xOrigin and y
     */
    private fun Canvas.drawUnselectedIndicator(
        cx: Float,
        cy: Float,
        radius: Float
    ) = drawCircle(cx, cy, radius, unselectedPageFill)

    /**
     * Draws the unselected indicators from start to end. Usually used for fractional/animated scrolling
     */
    private fun Canvas.drawUnselectedIndicators(start: Int, end: Int, cy: Float, originX: Float, offset: Float) {
        // The derived unselected colour can have alpha 0 (selected alpha below 4), in which case
        // nothing is drawn here.
        if (unselectedPageFill.alpha > 0) {
            for (i in start..end) drawCircle(
                (i * indicatorDiameterWithSpacing + originX) - offset,
                cy,
                indicatorRadius,
                unselectedPageFill
            )
        }
    }

    /**
     * Measures the width of the [PageIndicator] based off [pageCount] and [indicatorRadius].
     */
    private fun measureWidth(measureSpec: Int): Int {
        // At most maxIndicators dots take space; the extra diameter leaves room for a tail dot;
        // e.g. radius 4 and 5 pages gives 6 × 8 + 5 × 12 = 108 plus padding.
        val limitedPageCount = if (pageCount > maxIndicators) maxIndicators else pageCount
        return when (View.MeasureSpec.getMode(measureSpec)) {
            // Standard value represents the minimum width for the indicator to work properly on screen
            View.MeasureSpec.AT_MOST -> Math.min(
                // Add + 1 to the total indicators as there is potentially two tail end indicators in the animation
                View.MeasureSpec.getSize(measureSpec),
                (paddingLeft + paddingRight + ((limitedPageCount + 1) * indicatorDiameter)
                        + (limitedPageCount * spacing)).roundToInt()
            )
            View.MeasureSpec.EXACTLY -> View.MeasureSpec.getSize(measureSpec)
            else -> (paddingLeft + paddingRight + ((limitedPageCount + 1) * indicatorDiameter)
                    + (limitedPageCount * spacing)).roundToInt()
        }
    }

    /**
     * Measures the height of the [PageIndicator] based off [indicatorDiameter].
     */
    private fun measureHeight(measureSpec: Int): Int {
        return when (MeasureSpec.getMode(measureSpec)) {
            MeasureSpec.AT_MOST -> Math.min(
                MeasureSpec.getSize(measureSpec),
                ((3 * indicatorDiameter) + paddingTop + paddingBottom).roundToInt()
            )
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(measureSpec)
            else -> ((3 * indicatorDiameter) + paddingTop + paddingBottom).roundToInt()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec))
    }

    /**
     * Sets the selected and unselected colour and background colour for the page indicator
     *
     * @param selectedColour    The colour for the selected indicator.
     * @param unselectedColour  The colour for the unselected indicators.
     *                          If null, the colour will be semi-transparent version of [selectedColour]
     * @param backgroundColour  The colour for the pill that surrounds the indicator.
     *                          If null, the existing background colour will be used
     */
    fun setColours(
        selectedColour: Int,
        unselectedColour: Int?,
        backgroundColour: Int?
    ) {
        // No invalidate here; new colours show on the next draw.
        with(selectedPageFill) {
            color = selectedColour
        }
        with(unselectedPageFill) {
            // Default alpha is a quarter of the selected alpha using integer division, e.g. 255
            // becomes 63.
            color = unselectedColour
                ?: Color.argb(
                    Color.alpha(selectedColour) / 4,
                    Color.red(selectedColour),
                    Color.green(selectedColour),
                    Color.blue(selectedColour)
                )

        }

        // If we have a background colour we set the pill to it
        backgroundColour?.let { backgroundFill.color = it }
    }

    /**
     * Sets the current selected page for the indicator
     */
    fun setCurrentPage(currentPage: Float) {
        // updateState must run before the field is overwritten, because it reads the field's old
        // value as the previous position; swapping these two lines would make every delta zero.
        updateState(this.currentPage, currentPage)
        this.currentPage = currentPage
        invalidate()
    }

    /**
     * Sets the page count for the indicator. Will trigger indicator to update accordingly
     */
    fun setPageCount(pageCount: Int) {
        this.pageCount = pageCount
        // Passing two nulls only picks the starting state (LEFT when there are more pages than
        // maxIndicators, otherwise ALL); positionToDraw, workingPosition, offset and
        // currentSelectedPage keep their values. currentPage goes back to -1, so the next
        // setCurrentPage is taken as the first position.
        updateState(null, null)
        currentPage = -1f
        // Measured width depends on pageCount (capped at maxIndicators), so a new count needs a
        // new layout pass, not just a redraw.
        requestLayout()
    }
}
