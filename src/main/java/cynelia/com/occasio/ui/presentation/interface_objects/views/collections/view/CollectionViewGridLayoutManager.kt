/*
 * Grid layout manager that lets a collection scroll only along its configured column direction,
 * and not at all when its scroll mode is Disabled. The properties are read on every check, so
 * changes apply from the next scroll query.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

import cynelia.com.occasio.io.types.data.ui.CollectionScrollMode
import cynelia.com.occasio.io.types.data.ui.ColumnDirection

class CollectionViewGridLayoutManager(context: Context, spanCount: Int, val properties: CollectionViewProperties) : GridLayoutManager(context, spanCount) {
    override fun canScrollHorizontally(): Boolean {
        // A null direction matches neither axis, so nothing scrolls.
        return properties.mColumnDirection.optionalValueIgnoringUpdates == ColumnDirection.Horizontal && isScrollingEnabled()
    }

    override fun canScrollVertically(): Boolean {
        return properties.mColumnDirection.optionalValueIgnoringUpdates == ColumnDirection.Vertical && isScrollingEnabled()
    }

    fun isScrollingEnabled(): Boolean {
        return properties.mScrollMode.optionalValueIgnoringUpdates != CollectionScrollMode.Disabled
    }
}
