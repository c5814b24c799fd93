/*
 * Wraps one TextView and binds it to a LabelProperties through two appliers, one for the text and
 * one for the colour. getTextView exposes the inner view.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.label;

import android.widget.TextView;

import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;

/**
 * Shows a text that follows its bound expression. An unset colour keeps the theme's.
 */
public class Label extends FrameLayout<LabelProperties> implements IOccasioCompatible<LabelProperties> {

    private final TextView mTextView;

    Label(Parent parent, LabelProperties properties) {
        super(parent, properties);

        mTextView = new TextView(getContext());
        // The text view spans the full width and wraps its height.
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        apply(new SingleApplier<Text>() {
            @Override
            public void apply(Text text) {
                // A null text shows nothing rather than the word "null".
                mTextView.setText(text != null && text.getValue() != null ? text.getValue() : "");
            }
        }, getProperties().mText);

        apply(new SingleApplier<Colour>() {
            @Override
            public void apply(Colour colour) {
                // Once a colour has been applied, a later null keeps it rather than going back to
                // the theme's.
                if (colour != null) {
                    mTextView.setTextColor(colour.getArgb());
                }
            }
        }, getProperties().mColour);
    }

    /**
     * Lets callers reach the inner TextView, for example to style it beyond text and colour.
     */
    public TextView getTextView() {
        return mTextView;
    }
}
