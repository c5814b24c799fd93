/*
 * Bundles an optional mask, shadow and stroke into one compat hook. Before the view draws, the
 * canvas is clipped to the mask. From the parent's drawChild, the back stroke and the shadow are
 * drawn at the child's margin offset, so the child covers them. After the view draws, the front
 * stroke goes on top at the view's origin.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Canvas;
import android.view.View;

import cynelia.com.occasio.ui.presentation.interface_objects.widgets.shadow.Shadow;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.stroke.Stroke;

public class OccasioCompat implements IOccasioCompat {
  private final Mask mask;
  private final Shadow shadow;
  private final Stroke stroke;
  private final String strokePosition;

  public OccasioCompat(Mask mask, Shadow shadow, Stroke stroke, String strokePosition) {
    this.mask = mask;
    this.shadow = shadow;
    this.stroke = stroke;
    this.strokePosition = strokePosition;
  }

  @Override
  public void compatConnected(View v) {
    Mask.compatConnected(this.mask, v);
  }

  @Override
  public void drawFromParent(View v, Canvas canvas, int l, int t, int r, int b) {
    // Matching ignores case, so "Back" and "BACK" also count. A null position or any value other
    // than back or front draws no stroke at all.
    if (this.strokePosition != null && this.strokePosition.equalsIgnoreCase("back")) {
      Stroke.stroke(this.stroke, this.mask, v, canvas, l, t);
    }
    // The shadow is drawn after the back stroke, so the shadow paints over the stroke where they
    // overlap.
    Shadow.shadow(this.shadow, this.mask, v, canvas, l, t, r, b);
  }

  @Override
  public void postDraw(View v, Canvas canvas) {
    if (this.strokePosition != null && this.strokePosition.equalsIgnoreCase("front")) {
      // Offsets are 0, 0 here because this canvas is already in the view's own coordinates, unlike
      // the parent canvas used in drawFromParent.
      Stroke.stroke(this.stroke, this.mask, v, canvas, 0, 0);
    }
  }

  @Override
  public void preDraw(View v, Canvas canvas) {
    Mask.mask(this.mask, v, canvas);
  }

  @Override
  public void postOnDraw(View v, Canvas canvas) {
  }

  @Override
  public void preOnDraw(View v, Canvas canvas) {
  }
}
