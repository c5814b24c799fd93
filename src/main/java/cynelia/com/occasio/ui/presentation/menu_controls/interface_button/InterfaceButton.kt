/*
 * Turns an InterfaceButtonProperties into a toolbar menu item and keeps that item in step with the
 * property values. addMenuItem adds a blank item, then stores an applier whose lambda reads the
 * properties against an IUpdatables and sets the item's visibility, title, accessibility text and
 * icon. The title is styled with the global navigation bar accessory font, and the icon is tinted
 * with the global accessory color. The icon is loaded asynchronously, so it can appear after the
 * title does.
 */
package cynelia.com.occasio.ui.presentation.menu_controls.interface_button

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.text.style.TypefaceSpan
import android.view.Menu
import android.view.MenuItem

import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.MenuItemCompat

import cynelia.com.occasio.AppStrings
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.property.AbstractApplier
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.loaders.Request
import cynelia.com.occasio.ui.presentation.GlobalToolbar
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.menu_controls.InterfaceControl
import cynelia.com.occasio.ui.presentation.menu_controls.properties.SystemClass
import cynelia.com.occasio.update_notifications.IUpdatables

class InterfaceButton(parent: Parent, properties: InterfaceButtonProperties) : InterfaceControl<InterfaceButtonProperties>(parent, properties) {
    /**
     * Holds the applier created in addMenuItem; it stays null until that method runs.
     */
    private var abstractApplier: AbstractApplier.Holder? = null

    /**
     * The content description is set only when the label resolves to a value, so a missing label
     * leaves any earlier description in place.
     */
    private fun setAccessibilityLabel(item: MenuItem, iUpdatables: IUpdatables) {
        val accessibilityLabel = properties?.mAccessibilityLabel?.getOptionalValue(iUpdatables)?.value
        if (accessibilityLabel != null) {
            MenuItemCompat.setContentDescription(item, accessibilityLabel)
        }
    }

    /**
     * If the icon property or its description is null, the method returns and leaves the item's
     * current icon unchanged.
     */
    private fun setIcon(item: MenuItem, updatables: IUpdatables) {
        val icon = properties?.mIcon?.getOptionalValue(updatables)
        if (icon != null) {
            val description = icon.getDescription(updatables) ?: return
            // The callback runs when the load finishes; cancellation and failure do nothing, so
            // the previous icon stays.
            description.loadDrawable(null, context.resources, object : Request.RequestCallback<Drawable>() {
                override fun onSuccess(iconDrawable: Drawable?) {
                    // The drawable is wrapped before tinting so that setTint also works on older
                    // platform versions.
                    val iconDrawableWrapped: Drawable? = iconDrawable?.let { DrawableCompat.wrap(it) }
                    val colorSelected = BaseOccasioApplication.getGlobalProperties().navigationBarAccessoryColor
                    if (iconDrawableWrapped != null) {
                        DrawableCompat.setTint(iconDrawableWrapped, colorSelected)
                        item.setIcon(iconDrawableWrapped)
                    }
                }

                override fun onCancelled() {}

                override fun onFailure() {}
            })
        }
    }

    /**
     * The system class takes priority over the configured title: Done shows the save string and
     * Close shows the close string, whatever mTitle holds.
     */
    private fun setTitle(item: MenuItem, toolbar: GlobalToolbar, updatables: IUpdatables) {
        var titleText = properties?.mTitle?.getOptionalValue(updatables)?.value
        when (properties?.mSystemClass?.getOptionalValue(updatables)) {
            SystemClass.Done -> titleText = toolbar.resources.getString(AppStrings.native_objects_interfaceButton_save)
            SystemClass.Close -> titleText = toolbar.resources.getString(AppStrings.native_notifications_dialog_options_close)
            else -> {}
        }
        // A null title becomes an empty SpannableString with no span, which gives the item a blank
        // title.
        val spannableTitle = SpannableString(titleText ?: "")

        if (titleText != null) {
            // TypefaceSpan accepts a Typeface only from API 28 (P), so older versions use
            // CustomTypefaceSpan instead; for example, the title "Save" gets a span over indices 0
            // to 4.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                spannableTitle.setSpan(TypefaceSpan(BaseOccasioApplication.getGlobalProperties().navigationBarAccessoryFont), 0, titleText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            } else {
                spannableTitle.setSpan(CustomTypefaceSpan(BaseOccasioApplication.getGlobalProperties().navigationBarAccessoryFont), 0, titleText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
        item.title = spannableTitle
    }

    override fun addMenuItem(menu: Menu, parent: GlobalToolbar) {
        // Uses group 0, the property id as the item id and order 0, with a blank title that
        // setTitle fills in later; properties!! throws if properties is null.
        val item = menu.add(0, properties!!.id, 0, "")
        abstractApplier = AbstractApplier.Holder { applier, iUpdatables ->
            if (Property.isTrue(properties?.visible, iUpdatables)) {
                item.isVisible = true
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                setTitle(item, parent, iUpdatables)
                setAccessibilityLabel(item, iUpdatables)
                setIcon(item, iUpdatables)
            } else {
                item.isVisible = false
            }
        }
    }

    /**
     * As a MetricAffectingSpan it applies the typeface both when text is measured and when it is
     * drawn, so the measured width matches the rendered text.
     */
    class CustomTypefaceSpan(private val customTypeface: Typeface) : MetricAffectingSpan() {
        override fun updateDrawState(paint: TextPaint?) {
            paint?.typeface = customTypeface
        }

        override fun updateMeasureState(textPaint: TextPaint) {
            textPaint.typeface = customTypeface
        }
    }

    companion object {
        const val TAG = "InterfaceButton"
    }
}
