/*
 * Builds a horizontal list row whose image, title and subtitle views are created once in the
 * constructor. Three appliers then set the title text, set or collapse the subtitle, and show,
 * hide and load the image, so a rerun changes only text, visibility and drawable, never the view
 * tree. A tap on the row runs the "select" action with the row as its source.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.standard;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.LinearLayout;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DisplayUtils;

/**
 * A list row: an optional image, then the title with an optional subtitle under it. Parts without
 * a value are hidden.
 */
public class StandardRecyclerViewCell extends LinearLayout<StandardRecyclerViewCellProperties> implements IOccasioCompatible<StandardRecyclerViewCellProperties> {

    private static final int IMAGE_SIZE = 40;
    private static final int PADDING = 16;

    StandardRecyclerViewCell(Parent parent, StandardRecyclerViewCellProperties properties) {
        super(parent, properties);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtils.dpToPx(PADDING);
        // Halving is integer division on pixels, so an odd value drops the remainder: 45 px gives
        // 22 px top and bottom.
        setPadding(padding, padding / 2, padding, padding / 2);
        setOnClickListener(v -> getProperties().performAction(StandardRecyclerViewCell.this, "select"));

        final ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        android.widget.LinearLayout.LayoutParams imageParams = new android.widget.LinearLayout.LayoutParams(DisplayUtils.dpToPx(IMAGE_SIZE), DisplayUtils.dpToPx(IMAGE_SIZE));
        // While the image is gone its margin takes no space either, so the texts start right at
        // the padding.
        imageParams.setMarginEnd(padding);
        addView(imageView, imageParams);

        android.widget.LinearLayout texts = new android.widget.LinearLayout(getContext());
        texts.setOrientation(VERTICAL);
        // Zero width with weight 1 lets the text column take all the width left after the padding
        // and the image.
        addView(texts, new android.widget.LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        final TextView titleView = new TextView(getContext());
        titleView.setTextAppearance(android.R.style.TextAppearance_Medium);
        texts.addView(titleView);
        final TextView subtitleView = new TextView(getContext());
        subtitleView.setTextAppearance(android.R.style.TextAppearance_Small);
        texts.addView(subtitleView);

        apply(new SingleApplier<Text>() {
            @Override
            public void apply(Text title) {
                // A missing title gives empty text, but the title view stays visible and so keeps
                // its line.
                titleView.setText(title != null && title.getValue() != null ? title.getValue() : "");
            }
        }, getProperties().mTitle);

        apply(new SingleApplier<Text>() {
            @Override
            public void apply(Text subtitle) {
                boolean shown = subtitle != null && subtitle.getValue() != null && !subtitle.getValue().isEmpty();
                subtitleView.setText(shown ? subtitle.getValue() : "");
                // GONE rather than INVISIBLE, so a row without a subtitle shrinks to the title
                // alone; null, a null value and "" all count as no subtitle.
                subtitleView.setVisibility(shown ? View.VISIBLE : View.GONE);
            }
        }, getProperties().mSubtitle);

        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                ImageDataType<?, ?> image = getProperties().mImage.getOptionalValue(updatables);
                // Cleared first so an earlier image never lingers while the new one loads, or when
                // the new value has no description.
                imageView.setImageDrawable(null);
                imageView.setVisibility(image != null ? View.VISIBLE : View.GONE);
                if (image != null && image.getDescription(updatables) != null) {
                    image.getDescription(updatables).loadIntoView(null, imageView);
                }
            }
        });
    }
}
