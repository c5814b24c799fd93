package cynelia.com.occasio.ui.presentation.interface_objects.widgets;

import android.view.Gravity;

import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.ui.BarcodeFormat;
import cynelia.com.occasio.loaders.BarcodeLoader;
import cynelia.com.occasio.loaders.LoadCallback;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;

/**
 * Frame holding one centred image view, mContentImv, whose size an architect may decide. Subclasses
 * bind images or rendered barcodes into it.
 */
public class OccasioCustomImageView<P extends IOccasioCompatibleProperties> extends FrameLayout<P> {
  protected final CustomImageView mContentImv;
  private Request mRequest;

  public OccasioCustomImageView(Parent element, P properties) {
    super(element, properties);
    mContentImv = new CustomImageView(getContext());
    addView(mContentImv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
  }

  /**
   * Renders data as a barcode of the given format in colour into the image view. Null data clears
   * the image; a newer binding cancels the render of the one before.
   */
  protected void bindBarcode(Text data, BarcodeFormat format, int color) {
    if (mRequest != null) {
      mRequest.cancel();
      mRequest = null;
    }
    if (data == null || data.getValue() == null) {
      mContentImv.setImageDrawable(null);
      return;
    }
    // The property enum and the loader's enum name the same formats.
    mRequest = BarcodeLoader.getInstance().load(data.getValue(), BarcodeLoader.BarcodeFormat2.valueOf(format.name()),
        color, mContentImv, new LoadCallback.EmptyLoadCallback());
  }
}
