/*
 * Clips a view's drawing to a shape given by a subclass for the view's measured size. The static
 * helpers accept a null mask and then do nothing.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.view.View;

public abstract class Mask {

  public static void compatConnected(Mask mask, View v) {
    if (mask != null) {
      // From Lollipop on, drawing is turned on so the view's draw callbacks, including the clip,
      // run even for layouts. Below API 18 a software layer is used because hardware-accelerated
      // canvases there lack clipPath.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        v.setWillNotDraw(false);
      } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
        v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }
    }
  }

  public static void mask(Mask mask, View v, Canvas canvas) {
    Path path = path(mask, v);
    if (path != null) {
      canvas.clipPath(path);
    }
  }

  public static Path path(Mask mask, View v) {
    Path path;
    if (mask != null) {
      // Uses measured rather than laid-out size, so a view that has not been measured yet gets a
      // zero-by-zero shape.
      path = mask.path(v.getMeasuredWidth(), v.getMeasuredHeight());
    } else {
      path = null;
    }
    return path;
  }

  protected abstract Path path(int viewWidth, int viewHeight);
}
