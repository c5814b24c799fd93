/*
 * Wraps one ImageView and binds it to an ImageVProperties through two appliers. One reads the
 * image and its description with the applier's updatables and loads the description into the view.
 * The other sets the accessibility label. getImageView exposes the inner view.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.imagev;

import android.widget.ImageView;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.io.types.data.individual.image.description.ImageDescription;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.update_notifications.IUpdatables;

/**
 * Shows an image that fills this view, keeping its aspect; the image is loaded again whenever the
 * bound image or its description changes.
 */
public class ImageV extends FrameLayout<ImageVProperties> implements IOccasioCompatible<ImageVProperties> {

    private final ImageView mImageView;

    ImageV(Parent parent, ImageVProperties properties) {
        super(parent, properties);

        mImageView = new ImageView(getContext());
        // FIT_CENTER with adjusted bounds scales the whole image inside the view without cropping
        // or stretching.
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setAdjustViewBounds(true);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                // The image here, and its description below, are both read with updatables, so a
                // change to either reruns this applier.
                ImageDataType<?, ?> image = getProperties().mImage.getOptionalValue(updatables);
                // A media item missing from the data bundle has no description: the view stays empty.
                ImageDescription description = image != null ? image.getDescription(updatables) : null;
                // Drawable and background are cleared before each load. A null image or missing
                // description therefore leaves the view empty rather than showing the previous
                // image.
                mImageView.setImageDrawable(null);
                mImageView.setBackground(null);
                if (description != null) {
                    description.loadIntoView(null, mImageView);
                }
            }
        });

        apply(new SingleApplier<Text>() {
            @Override
            public void apply(Text label) {
                // A null label clears the content description.
                mImageView.setContentDescription(label != null ? label.getValue() : null);
            }
        }, getProperties().mAccessibilityLabel);
    }

    public ImageView getImageView() {
        return mImageView;
    }
}
