package cynelia.com.occasio.ui.presentation.interface_objects.widgets;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.io.types.data.individual.image.description.ImageDescription;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.ArchitectDerivations;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioArchitect;
import cynelia.com.occasio.update_notifications.IUpdatables;

/**
 * Image view bound to an Occasio image. A new binding cancels the load of the one before, and an
 * architect, when set, decides the measured size.
 */
public class CustomImageView extends AppCompatImageView {
  private IOccasioArchitect iOccasioArchitect;
  private Request mRequest;

  public CustomImageView(Context context) {
    super(context);
  }

  /**
   * Loads the image's description into this view; a null image or description clears it.
   */
  public void bindImage(ImageDataType image, IUpdatables updatables) {
    if (mRequest != null) {
      mRequest.cancel();
      mRequest = null;
    }
    ImageDescription description = image != null ? image.getDescription(updatables) : null;
    if (description == null) {
      setImageDrawable(null);
      return;
    }
    mRequest = description.loadIntoView(null, this);
  }

  public void setOccasioArchitect(IOccasioArchitect iOccasioArchitect) {
    this.iOccasioArchitect = iOccasioArchitect;
    requestLayout();
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    IOccasioArchitect.Derivation derivation = ArchitectDerivations.deriveFromArchitect(this.iOccasioArchitect, this, widthMeasureSpec, heightMeasureSpec);
    if (derivation != null) {
      super.onMeasure(derivation.getViewWidthSpec(), derivation.getViewHeightSpec());
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }
}
