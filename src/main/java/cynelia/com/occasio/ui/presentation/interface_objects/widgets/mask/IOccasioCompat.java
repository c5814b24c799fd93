/*
 * Hooks a view calls at connection time and around draw and onDraw, plus a parent-side hook for
 * drawing decorations outside the view.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Canvas;
import android.view.View;

public interface IOccasioCompat {

  void compatConnected(View v);

  void drawFromParent(View v, Canvas canvas, int l, int t, int r, int b);

  void postDraw(View v, Canvas canvas);

  void postOnDraw(View v, Canvas canvas);

  void preDraw(View v, Canvas canvas);

  void preOnDraw(View v, Canvas canvas);
}
