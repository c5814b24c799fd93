/*
 * Paints a drop shadow behind a view onto its parent's canvas, shaped like the view's mask or,
 * without a mask, its measured rectangle. The static entry point builds and offsets the path. The
 * instance method then renders the path, with a shadow layer, into an off-screen bitmap sized to
 * the canvas clip. Offsets and radius are converted from dp to pixels once, in the constructor.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.shadow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Mask;
import cynelia.com.occasio.utils.DisplayUtils;

public class Shadow {
  private final int horizontalOffset;
  private final int radius;
  private final int verticalOffset;
  private final int color;

  public Shadow(int horizontalOffsetDp, int verticalOffsetDp, int radiusDp, int color) {
    this.horizontalOffset = DisplayUtils.dpToPx(horizontalOffsetDp);
    this.verticalOffset = DisplayUtils.dpToPx(verticalOffsetDp);
    this.radius = DisplayUtils.dpToPx(radiusDp);
    this.color = color;
  }

  public static void shadow(Shadow shadow, Mask mask, View v, Canvas canvas, int l, int t, int r, int b) {
    if (shadow != null) {
      Path path = Mask.path(mask, v);
      if (path == null) {
        path = new Path();
        path.addRect(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight(), Path.Direction.CW);
      }
      // Moves the shape by the child's left and top margins, for example 16 and 8, so that it sits
      // where the child is placed in the parent.
      path.offset(l, t);
      shadow.shadow(canvas, path);
    }
  }

  public void shadow(Canvas canvas, Path path) {
    // The clip bounds must be non-empty, since createBitmap rejects a zero width or height. For
    // bounds (10, 20, 110, 220) the bitmap is 100 by 200 and is drawn back at (10, 20).
    Rect rect = canvas.getClipBounds();
    int l = rect.left;
    int t = rect.top;
    int w = rect.right - l;
    int h = rect.bottom - t;
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas bCanvas = new Canvas(bitmap);
    // Shifts the bitmap canvas so paths in the parent's coordinates land at the right pixel inside
    // the bitmap.
    bCanvas.translate(-l, -t);

    Paint p = new Paint();
    p.setColor(this.color);
    p.setAntiAlias(false);
    // The paint's fill uses the same color, so the path body is filled as well as shadowed; the
    // child later draws over that filled part.
    p.setShadowLayer(this.radius, this.horizontalOffset, this.verticalOffset, this.color);
    bCanvas.drawPath(path, p);

    canvas.drawBitmap(bitmap, l, t, null);
  }
}
