/*
 * Wraps an indeterminate Android ProgressBar spinner in a frame layout and styles it from
 * ActivityIndicatorProperties. The constructor builds the spinner and adds it as a child, then
 * registers two appliers with apply. One tints the spinner from the colour property; the other
 * sizes it as a centred square from the size property. The spinner field is assigned before the
 * appliers are registered because both of them reach the spinner.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.activity_indicator;

import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.ProgressBar;

import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.ui.IndicatorSize;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.utils.DisplayUtils;

public class ActivityIndicator extends FrameLayout<ActivityIndicatorProperties> implements IOccasioCompatible<ActivityIndicatorProperties> {

    private static final String TAG = ActivityIndicator.class.getSimpleName();

    private static final int SPINNER_LARGE_SIZE = 40;
    private static final int SPINNER_SMALL_SIZE = 20;

    private final ProgressBar progressBarSpinner;

    public ActivityIndicator(Parent parent, ActivityIndicatorProperties properties) {
        super(parent, properties);

        ProgressBar progressBarSpinner = new ProgressBar(parent.getContext());
        progressBarSpinner.setIndeterminate(true);
        this.progressBarSpinner = progressBarSpinner;
        addView(progressBarSpinner);

        apply(new SingleApplier<Colour>() {
            @Override
            public void apply(Colour value) {
                // A null colour leaves the drawable's own tint alone; SRC_IN keeps the drawable's
                // shape and alpha but replaces its colour with the given ARGB.
                if (null != value) {
                    getProgressBarSpinner().getIndeterminateDrawable().setColorFilter(value.getArgb(), PorterDuff.Mode.SRC_IN);
                }
            }
        }, getProperties().mColour);

        apply(new SingleApplier<IndicatorSize>() {
            @Override
            public void apply(IndicatorSize value) {
                int mSize;
                // Only Large gives a 40 dp square; Small, any other value and null all give 20 dp,
                // which DisplayUtils converts to pixels.
                if (value == IndicatorSize.Large) {
                    mSize = DisplayUtils.dpToPx(SPINNER_LARGE_SIZE);
                } else {
                    mSize = DisplayUtils.dpToPx(SPINNER_SMALL_SIZE);
                }
                progressBarSpinner.setLayoutParams(new android.widget.FrameLayout.LayoutParams(mSize, mSize, Gravity.CENTER));
            }
        }, properties.mIndicatorSize);

    }

    public ProgressBar getProgressBarSpinner() {
        return progressBarSpinner;
    }
}
