package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.view.View;

/**
 * Measuring hook: given the specs a view is measured with, derives the exact size it takes.
 */
public interface IOccasioArchitect {

  Derivation derive(View v, int widthMeasureSpec, int heightMeasureSpec);

  /**
   * An exact width and height, handed back to the view as EXACTLY measure specs.
   */
  class Derivation {
    private final int width;
    private final int height;

    public Derivation(int width, int height) {
      this.width = width;
      this.height = height;
    }

    public int getViewWidthSpec() {
      return View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
    }

    public int getViewHeightSpec() {
      return View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
    }
  }
}
