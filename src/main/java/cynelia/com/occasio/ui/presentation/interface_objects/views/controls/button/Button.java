/*
 * Mirrors a ButtonProperties in one AppCompatButton. The constructor adds the button at full width
 * and sends each tap to the "select" action. It then registers four appliers: title, accessibility
 * label, colour and icon. Every applier writes only to mButton.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.button;

import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatButton;

import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.update_notifications.NullUpdatables;

/**
 * A tappable button with a title and an optional icon before it. Each tap runs the "select"
 * actions.
 */
public class Button extends FrameLayout<ButtonProperties> implements IOccasioCompatible<ButtonProperties> {

    private final AppCompatButton mButton;

    /**
     * Package-private: in the shown code only ButtonProperties.initBaseView creates it.
     */
    Button(Parent parent, ButtonProperties properties) {
        super(parent, properties);

        mButton = new AppCompatButton(getContext());
        // Keeps the title's own letter case instead of any all-caps styling from the theme.
        mButton.setAllCaps(false);
        addView(mButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The Button itself, not mButton, is passed as the source of the action.
        mButton.setOnClickListener(v -> getProperties().performAction(Button.this, "select"));

        apply(new SingleApplier<Text>() {
            @Override
            public void apply(Text title) {
                // A missing title, or one whose value is null, gives an empty button text.
                mButton.setText(title != null && title.getValue() != null ? title.getValue() : "");
            }
        }, getProperties().mTitle);

        apply(new SingleApplier<Text>() {
            @Override
            public void apply(Text label) {
                mButton.setContentDescription(label != null ? label.getValue() : null);
            }
        }, getProperties().mAccessibilityLabel);

        apply(new SingleApplier<Colour>() {
            @Override
            public void apply(Colour colour) {
                // An unset colour leaves the text colour as it was: the theme's, or the last one
                // applied.
                if (colour != null) {
                    mButton.setTextColor(colour.getArgb());
                }
            }
        }, getProperties().mColour);

        apply(new SingleApplier<ImageDataType<?, ?>>() {
            @Override
            public void apply(ImageDataType<?, ?> icon) {
                // Clears any earlier icon first, so a removed, undescribed or failing icon leaves
                // no stale drawable.
                mButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                if (icon != null && icon.getDescription(NullUpdatables.INSTANCE) != null) {
                    // The description is read with NullUpdatables.INSTANCE, not tracked
                    // updatables. The drawable arrives later through the callback and goes at the
                    // start side of the text.
                    icon.getDescription(NullUpdatables.INSTANCE).loadDrawable(null, getResources(), new Request.RequestCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            mButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                        }

                        // A cancelled or failed load leaves the button without an icon, as cleared
                        // above.
                        @Override
                        protected void onCancelled() {
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            }
        }, getProperties().mIcon);
    }
}
