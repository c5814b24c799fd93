/*
 * Holds nine-patch cap sizes read from JSON as whole numbers measured in from each edge.
 * NinePatchFactory multiplies them by the image density multiplier to get pixel offsets.
 */
package cynelia.com.occasio.io.types.data.individual.image.ninepatch;

import org.json.JSONObject;

public class Insets {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public Insets(JSONObject jsonObject) {
        // optInt yields 0 for a missing or non-numeric key, so a side without a value has no cap.
        this.left = jsonObject.optInt("left");
        this.top = jsonObject.optInt("top");
        this.right = jsonObject.optInt("right");
        this.bottom = jsonObject.optInt("bottom");
    }

    public int getBottom() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }
}
