/*
 * Darkens the tab bar color resource and paints both the status bar and the navigation bar with it
 * in onCreate, so every subclass gets matching system bars without extra code.
 */
package cynelia.com.occasio.ui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cynelia.com.occasio.R

open class BaseThemedActivity : AppCompatActivity() {

    private fun computeStatusBarColor(): Int {
        val hsv = FloatArray(3)

        val color = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resources.getColor(R.color.tab_bar_color, null)
        } else {
            resources.getColor(R.color.tab_bar_color)
        }

        Color.colorToHSV(color, hsv)
        // Only the HSV value is scaled, to 70%, so hue and saturation stay the same: a value of
        // 1.0 becomes 0.7.
        hsv[2] *= 0.7f

        return Color.HSVToColor(hsv)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val darkerColor = computeStatusBarColor()

        window.statusBarColor = darkerColor
        window.navigationBarColor = darkerColor
    }
}
