/*
 * Shows a seek bar whose integer progress, from 0 to MAXIMUM_SLIDER_VALUE, maps linearly onto the
 * slider's minimum-to-maximum range. Three appliers link the properties to the bar. The first
 * tints the bar's background, progress drawable and thumb with the slider colour. The second moves
 * the bar when the value property changes. The third converts the bar's progress back into the
 * value property and fires the "change" action. The seek bar listener only records progress in
 * androidValue; getOccasioValue reads it to compute the value in property units, snapped to the
 * increment size.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.slider;

import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.schema.Container;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.NullUpdatables;

public class Slider extends FrameLayout<SliderProperties> implements IOccasioCompatible<SliderProperties>, SeekBar.OnSeekBarChangeListener {

    /**
     * This is the seek bar's maximum. A large integer range keeps the loss small when a double
     * value is truncated to int progress.
     */
    private static final int MAXIMUM_SLIDER_VALUE = 100000000;
    public static final String TAG = "Slider";
    /**
     * Holds the latest seek bar progress and is null until the first progress callback. The equals
     * override treats two nulls as equal and otherwise uses Integer.equals.
     */
    private final Container<Integer> androidValue = new Container<Integer>(null) {
        @Override
        public boolean equals(Integer x, Integer y) {
            return x == null && y == null || x != null && x.equals(y);
        }
    };

    Slider(Parent parent, SliderProperties properties) {
        super(parent, properties);

        final SeekBar seekBar = new AppCompatSeekBar(getContext());

        seekBar.setOnSeekBarChangeListener(this);

        seekBar.setMax(MAXIMUM_SLIDER_VALUE);

        apply(
                new SingleApplier<Colour>() {
                    @Override
                    public void apply(Colour value) {
                        // A null colour leaves the bar's current tint as it is.
                        if (value != null) {
                            int argb = value.getArgb();
                            seekBar.getBackground().setColorFilter(argb, PorterDuff.Mode.SRC_IN);
                            seekBar.getProgressDrawable().setColorFilter(argb, PorterDuff.Mode.SRC_IN);
                            seekBar.getThumb().setColorFilter(argb, PorterDuff.Mode.SRC_IN);
                        }

                    }
                },
                getProperties().sliderColor
        );

        apply(
                new AbstractApplier() {
                    // Performs the inverse of getOccasioValue, without the increment snapping.
                    // Example: minimum 0, maximum 10 and value 2.5 give (2.5 - 0) / 10 *
                    // 100,000,000 = 25,000,000.
                    private int getAndroidValue(double occasioValue) {
                        double minimum = getProperties().minimumValue.getOptionalValueIgnoringUpdates().doubleValue();
                        double range = getProperties().maximumValue.getOptionalValueIgnoringUpdates().doubleValue() - minimum;
                        return (int) (((occasioValue - minimum) / range) * MAXIMUM_SLIDER_VALUE);
                    }

                    @Override
                    public void apply(ApplierContainer container, IUpdatables parent) {
                        double oldOccasioValue = getOccasioValue(NullUpdatables.INSTANCE);
                        Number valueProperty = getProperties().value.getOptionalValue(parent);
                        double newOccasioValue = valueProperty.doubleValue();
                        // The bar is moved only when the new value differs from the value derived
                        // from the bar's current progress. A value that was just written back from
                        // the bar's own position therefore leaves the bar where it is.
                        if (oldOccasioValue != newOccasioValue) {
                            seekBar.setProgress(getAndroidValue(newOccasioValue));
                        }
                    }
                }
        );

        apply(
                new AbstractApplier() {
                    @Override
                    public void apply(ApplierContainer container, IUpdatables parent) {
                        double occasioValue = getOccasioValue(parent);
                        // The "change" action fires only when setValue returns true.
                        if(getProperties().value.setValue(new Number(occasioValue))) {
                            getProperties().performAction(Slider.this, "change");
                        }
                    }
                }
        );

        seekBar.setLayoutParams(new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        addView(seekBar);
    }

    /**
     * Example: minimum 10, maximum 20, increment 2 and progress 33,000,000 give 0.33 * 10 = 3.3.
     * Snapping rounds 3.3 / 2 = 1.65 to 2, giving 2 * 2 = 4, so the result is 10 + 4 = 14. An
     * increment of 0 or less skips the snapping.
     */
    private double getOccasioValue(IUpdatables parent) {
        double minimum = getProperties().minimumValue.getOptionalValue(parent).doubleValue();
        double maximum = getProperties().maximumValue.getOptionalValue(parent).doubleValue();
        double increment = getProperties().incrementSize.getOptionalValue(parent).doubleValue();
        double occasioValue = (androidValue.getOptionalValue(parent) / (double) MAXIMUM_SLIDER_VALUE) * (maximum - minimum);
        if (increment > 0) {
            occasioValue = Math.round(occasioValue / increment) * increment;
        }
        return minimum + occasioValue;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change is stored here, whether it comes from the user or from
        // setProgress. The appliers read the progress from this container.
        androidValue.setValue(progress);
    }

    /**
     * Touch start and touch end need no handling; only progress changes are used.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
