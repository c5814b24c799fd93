package cynelia.com.occasio.utils;

import android.content.res.Resources;

/**
 * Screen-unit maths. Density comes from the system display metrics.
 */
public final class DisplayUtils {
    private DisplayUtils() {

    }

    private static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Density-independent pixels to whole pixels, rounded.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * getDensity());
    }

    /**
     * Same conversion as dpToPx.
     */
    public static int toPixels(float dp) {
        return dpToPx(dp);
    }

    /**
     * Whole pixels back to density-independent pixels, rounded.
     */
    public static int toDp(int px) {
        return Math.round(px / getDensity());
    }

    /**
     * The whole pixels each of count parts gets from space; no parts, or no space, gives 0.
     */
    public static int divideSpace(int space, int count) {
        if (count <= 0 || space <= 0) {
            return 0;
        }
        return space / count;
    }

    /**
     * Division rounded up, e.g. 7 items at 3 per page fill 3 pages.
     */
    public static int divideRoundingUp(int dividend, int divisor) {
        if (divisor <= 0) {
            return 0;
        }
        return (dividend + divisor - 1) / divisor;
    }

    /**
     * Modulo whose result takes the sign of the divisor, e.g. mod(-1, 60) is 59.
     */
    public static double mod(double dividend, double divisor) {
        return dividend - divisor * Math.floor(dividend / divisor);
    }
}
