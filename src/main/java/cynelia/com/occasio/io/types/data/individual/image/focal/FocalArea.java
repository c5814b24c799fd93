/*
 * Holds a focal region parsed from JSON as fractions of the image size. Left and top are
 * positions, while right and bottom are distances in from the far edges. FocalDrawable uses the
 * derived center.
 */
package cynelia.com.occasio.io.types.data.individual.image.focal;

import org.json.JSONObject;

public class FocalArea {
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    public FocalArea(JSONObject jsonObject) {
        left = Float.parseFloat(jsonObject.optString("left"));
        top = Float.parseFloat(jsonObject.optString("top"));
        right = Float.parseFloat(jsonObject.optString("right"));
        bottom = Float.parseFloat(jsonObject.optString("bottom"));
    }

    private float invertedBottom() {
        return 1.0f - bottom;
    }

    private float invertedRight() {
        return 1.0f - right;
    }

    public float getCenterX() {
        // The right edge is 1 - right, so left 0.2 and right 0.4 give an edge at 0.6 and a center
        // of 0.2 + (0.6 - 0.2) / 2 = 0.4.
        return left + (invertedRight() - left) / 2;
    }

    public float getCenterY() {
        return top + (invertedBottom() - top) / 2;
    }

    @Override
    public String toString() {
        return "left: " + left + ", top: " + top + ", right: " + right + ", bottom: " + bottom;
    }
}
