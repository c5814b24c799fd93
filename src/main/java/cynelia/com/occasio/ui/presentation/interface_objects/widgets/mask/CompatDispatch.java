/*
 * Null-safe forwarding from view draw callbacks to an optional IOccasioCompat. Each method does
 * nothing when the compat is null, so views can call these methods unconditionally. The only
 * exception is drawChildFromParent, which dispatches on the child view itself rather than on a
 * compat.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Canvas;
import android.view.View;

import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;

public final class CompatDispatch {
  public static void connectCompat(IOccasioCompat iOccasioCompat, View v) {
    if (iOccasioCompat != null) {
      iOccasioCompat.compatConnected(v);
    }
  }

  /**
   * Only children that implement IOccasioCompatible get the callback; plain Android views are
   * skipped. The margins arrive as the default l, t, r and b offsets.
   */
  public static void drawChildFromParent(View v, Canvas canvas, int defL, int defT, int defR, int defB) {
    if (v instanceof IOccasioCompatible) {
      ((IOccasioCompatible) v).drawFromParent(canvas, defL, defT, defR, defB);
    }
  }

  public static void drawFromParent(IOccasioCompat iOccasioCompat, View v, Canvas canvas, int l, int t, int r, int b) {
    if (iOccasioCompat != null) {
      iOccasioCompat.drawFromParent(v, canvas, l, t, r, b);
    }
  }

  public static void postDraw(IOccasioCompat iOccasioCompat, View v, Canvas canvas) {
    if (iOccasioCompat != null) {
      iOccasioCompat.postDraw(v, canvas);
    }
  }

  public static void postOnDraw(IOccasioCompat iOccasioCompat, View v, Canvas canvas) {
    if (iOccasioCompat != null) {
      iOccasioCompat.postOnDraw(v, canvas);
    }
  }

  public static void preDraw(IOccasioCompat iOccasioCompat, View v, Canvas canvas) {
    if (iOccasioCompat != null) {
      iOccasioCompat.preDraw(v, canvas);
    }
  }

  public static void preOnDraw(IOccasioCompat iOccasioCompat, View v, Canvas canvas) {
    if (iOccasioCompat != null) {
      iOccasioCompat.preOnDraw(v, canvas);
    }
  }
}
