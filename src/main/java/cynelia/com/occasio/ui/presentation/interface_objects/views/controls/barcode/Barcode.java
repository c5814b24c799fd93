/*
 * Draws a barcode from the data, format and color properties and can hold the screen at full
 * brightness while its fragment is resumed. One applier passes the data, the format (QR when
 * unset) and the colour (black when unset) to bindBarcode. A second fits the image to the format's
 * aspect-ratio range through an architect on mContentImv, and a third switches the brightness
 * override. As a fragment view listener, the view flips isResumed in onResume and onPause and
 * forwards the other lifecycle calls to FragmentLifecycleDispatcher.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.barcode;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.ui.BarcodeFormat;
import cynelia.com.occasio.scream.schema.Container;
import cynelia.com.occasio.ui.CollectionViewIds;
import cynelia.com.occasio.ui.FragmentLifecycleDispatcher;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.OccasioCustomImageView;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioArchitect;
import cynelia.com.occasio.update_notifications.IUpdatables;

public class Barcode extends OccasioCustomImageView<BarcodeProperties> implements IOccasioCompatible<BarcodeProperties>, CollectionViewIds.FragmentViewListener {

    private static final String TAG = Barcode.class.getSimpleName();

    /**
     * Records whether the hosting fragment is resumed and starts false, so brightness is not
     * forced before the first onResume. The equals override treats two nulls as equal and
     * otherwise defers to Boolean.equals: (true, true) matches, while (null, false) does not.
     */
    private final Container<Boolean> isResumed = new Container<Boolean>(false) {
        @Override
        public boolean equals(Boolean a, Boolean b) {
            return a == null && b == null || a != null && a.equals(b);
        }
    };

    Barcode(Parent parent, BarcodeProperties properties) {
        super(parent, properties);

        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                Text data = getProperties().data.getOptionalValue(updatables);
                BarcodeFormat format = getProperties().format.getOptionalValue(updatables)!=null?getProperties().format.getOptionalValue(updatables):BarcodeFormat.QR;
                bindBarcode(data, format, getColor(updatables));
            }
        });

        apply(new SingleApplier<BarcodeFormat>() {
            @Override
            public void apply(final BarcodeFormat format) {
                // An unset format is drawn as QR, so it takes QR's ratio.
                final BarcodeFormat value = format != null ? format : BarcodeFormat.QR;
                mContentImv.setOccasioArchitect(new IOccasioArchitect() {
                    @Override
                    public Derivation derive(final View currentView, final int widthMeasureSpec, final int heightMeasureSpec) {
                        final int containerWidth = View.MeasureSpec.getSize(widthMeasureSpec);
                        final int containerHeight = View.MeasureSpec.getSize(heightMeasureSpec);
                        // A height of 0 makes this ratio infinite, or NaN when the width is also
                        // 0. In either case neither earlier test holds, so the last branch returns
                        // 0 by 0.
                        final float containerRatio = (1.0f * containerWidth) / containerHeight;
                        // Clamp the container's aspect ratio to the range the format allows
                        final float correctedRatio = Math.max(value.getMinAspectRatio(), Math.min(value.getMaxAspectRatio(), containerRatio));
                        // The clamp returns containerRatio itself when it is in range, so this
                        // exact equality holds only then, and the full container size is used.
                        if (containerRatio == correctedRatio) {
                            return new Derivation(containerWidth, containerHeight);
                        } else if (containerRatio < correctedRatio) {
                            return new Derivation(containerWidth, Math.round(containerWidth / correctedRatio));
                        } else {
                            return new Derivation(Math.round(correctedRatio * containerHeight), containerHeight);
                        }
                    }
                });
            }
        }, getProperties().format);

        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                // Brightness is forced only while resumed and only when Property.isFalse does not
                // report maxBrightness as false. Every other case, including the paused state,
                // clears the override.
                if (isResumed.getOptionalValue(updatables) && !Property.isFalse(getProperties().maxBrightness, updatables)) {
                    setBrightnessOverride(true);
                } else {
                    setBrightnessOverride(false);
                }
            }
        });

        // Registering with the interface fragment is what delivers onResume and onPause, and with
        // them the isResumed value that the brightness applier reads.
        parent.getInterfaceFragment().addFragmentViewListener(this);

    }

    private int getColor(IUpdatables updatables) {
        Colour color = getProperties().color.getOptionalValue(updatables);
        if (color != null) {
            return color.getArgb();
        } else {
            return Color.BLACK;
        }
    }

    private void setBrightnessOverride(boolean override) {
        // Brightness is a window attribute of the main activity, so it affects the whole screen
        // and not just this view. setAttributes is needed for the edited params to take effect.
        Window window = getMainActivity().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // -1 hands brightness back to the system setting
        layoutParams.screenBrightness = override ? 1.0f : -1.0f;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onAttach() {
        FragmentLifecycleDispatcher.dispatchAttach(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FragmentLifecycleDispatcher.dispatchCreate(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        FragmentLifecycleDispatcher.dispatchDestroy(this);
    }

    @Override
    public void onDetach() {
        FragmentLifecycleDispatcher.dispatchDetach(this);
    }

    @Override
    public void onLowMemory() {
        FragmentLifecycleDispatcher.dispatchLowMemory(this);
    }

    @Override
    public void onPause() {
        // Pause and resume only update isResumed; unlike the other callbacks, they are not
        // forwarded to FragmentLifecycleDispatcher.
        isResumed.setValue(false);
    }

    @Override
    public void onResume() {
        isResumed.setValue(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        FragmentLifecycleDispatcher.dispatchSaveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        FragmentLifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onStop() {
        FragmentLifecycleDispatcher.dispatchStop(this);
    }
}
