/*
 * Outlines a view with a stroke that follows its mask or, without a mask, its measured rectangle.
 * The static entry point builds the path and offsets it to where it must be drawn. The instance
 * method then strokes that path into an off-screen bitmap sized to the canvas clip and copies the
 * bitmap onto the canvas. The width is given in dp and converted at draw time; the offset is a
 * percentage by which the outline is scaled about its center.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.stroke;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Mask;
import cynelia.com.occasio.utils.DisplayUtils;

public class Stroke {
  private final int strokeColor;
  private final int strokeOffset;
  private final int strokeWidth;

  public Stroke(int strokeColor, int strokeWidth, int strokeOffset) {
    this.strokeColor = strokeColor;
    this.strokeWidth = strokeWidth;
    this.strokeOffset = strokeOffset;
  }

  public static void stroke(Stroke stroke, Mask mask, View v, Canvas canvas, int l, int t) {
    if (stroke != null) {
      Path path = Mask.path(mask, v);
      // Without a mask the outline is the view's measured rectangle, starting at its origin before
      // the offset below.
      if (path == null) {
        path = new Path();
        path.addRect(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight(), Path.Direction.CW);
      }
      path.offset(l, t);
      stroke.stroke(canvas, path);
    }
  }

  public void stroke(Canvas canvas, Path path) {
    Rect rect = canvas.getClipBounds();
    int l = rect.left;
    int t = rect.top;
    int w = rect.right - l;
    int h = rect.bottom - t;
    // The clip bounds must be non-empty, since createBitmap rejects a zero width or height; the
    // translate keeps the path in canvas coordinates.
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas bCanvas = new Canvas(bitmap);
    bCanvas.translate(-l, -t);

    Paint p = new Paint();
    p.setColor(this.strokeColor);
    p.setAntiAlias(true);
    p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(DisplayUtils.dpToPx(this.strokeWidth));

    // The 100f keeps the division in floating point. An offset of 10 gives 1.1, 0 leaves the path
    // unchanged, and -100 gives 0, collapsing it to its center.
    float offsetF = 1f + (strokeOffset / 100f);
    Matrix m = new Matrix();
    RectF pathRect = new RectF();
    path.computeBounds(pathRect, true);
    // Scaling about the bounds' center grows the shape evenly. A 100 by 50 rectangle at the origin
    // scaled by 1.1 becomes (-5, -2.5, 105, 52.5).
    m.setScale(offsetF, offsetF, pathRect.centerX(), pathRect.centerY());
    path.transform(m);
    bCanvas.drawPath(path, p);

    canvas.drawBitmap(bitmap, l, t, null);
  }
}
