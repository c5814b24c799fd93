/*
 * Shows one TextView segment per item of mItems in a horizontal row, all rebuilt by a single
 * applier. That applier reads the colour and the selected index with its updatables. It then drops
 * the old segments and builds new ones through createSegment, passing each its index and whether
 * it is selected. A tap writes mSelectedIndex, which the applier tracks, so the whole row is
 * rebuilt with the new selection.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item.SegmentedControlItem;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item.SegmentedControlItemProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.LinearLayout;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.NullUpdatables;
import cynelia.com.occasio.utils.DisplayUtils;

/**
 * A row of equal segments, one per item. The selected segment is filled with the colour (dark grey
 * when unset) and the others show their title or icon in it. A tap on another segment writes
 * "SelectedIndex" and fires "change".
 */
public class SegmentedControl extends LinearLayout<SegmentedControlProperties> implements IOccasioCompatible<SegmentedControlProperties> {

    SegmentedControl(Parent parent, SegmentedControlProperties properties) {
        super(parent, properties);
        setOrientation(HORIZONTAL);

        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                // Rebuilds the segments whenever the items, the colour or the selection change.
                updatables.add(getProperties().mItems);
                Colour colour = getProperties().mColour.getOptionalValue(updatables);
                // An unset colour falls back to dark grey for the border, the fill and the text.
                final int argb = colour != null ? colour.getArgb() : Color.DKGRAY;
                Number selected = getProperties().mSelectedIndex.getOptionalValue(updatables);
                // No selection becomes -1, which matches no index, so every segment is drawn
                // unselected.
                final int selectedIndex = selected != null ? selected.intValue() : -1;

                // Old segments are dropped first, so each rerun leaves exactly count children.
                removeAllViews();
                final int count = getProperties().mItems.getNumberOfItems();
                for (int i = 0; i < count; i++) {
                    SegmentedControlItemProperties itemProperties = getProperties().mItems.viewAtIndex(i);
                    // Each item is initialised with this control as its parent, and its title,
                    // label and icon are read from it.
                    SegmentedControlItem item = itemProperties.init(SegmentedControl.this, getProperties());
                    // Zero width with weight 1 splits the row equally: three items get a third
                    // each. Each segment fills the row height.
                    addView(createSegment(item, i, i == selectedIndex, argb, updatables),
                            new android.widget.LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                }
            }
        });
    }

    /**
     * Builds one segment. Selected ones are filled with argb and use white text; others are
     * transparent with argb text. Both kinds get a 1dp border in argb.
     */
    private TextView createSegment(SegmentedControlItem item, final int index, boolean selected, int argb, IUpdatables updatables) {
        final TextView segment = new TextView(getContext());
        segment.setGravity(Gravity.CENTER);
        // 8dp on every side, converted to pixels for the screen density.
        int padding = DisplayUtils.dpToPx(8);
        segment.setPadding(padding, padding, padding, padding);

        GradientDrawable background = new GradientDrawable();
        background.setStroke(DisplayUtils.dpToPx(1), argb);
        background.setColor(selected ? argb : Color.TRANSPARENT);
        segment.setBackground(background);
        segment.setTextColor(selected ? Color.WHITE : argb);

        // Title, label and icon use the same updatables, so changes to them also rebuild the row.
        Text title = item.getTitle(updatables);
        segment.setText(title != null && title.getValue() != null ? title.getValue() : "");
        Text label = item.getAccessibilityLabel(updatables);
        segment.setContentDescription(label != null ? label.getValue() : null);
        segment.setSelected(selected);

        ImageDataType<?, ?> icon = item.getIcon(updatables);
        // The icon's description is read untracked. Once loaded, the drawable goes above the text.
        if (icon != null && icon.getDescription(NullUpdatables.INSTANCE) != null) {
            icon.getDescription(NullUpdatables.INSTANCE).loadDrawable(null, getResources(), new Request.RequestCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable drawable) {
                    segment.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
                }

                // A cancelled or failed load leaves the segment with its text only.
                @Override
                protected void onCancelled() {
                }

                @Override
                public void onFailure() {
                }
            });
        }

        // index is the segment's position at build time. "change" fires only when setValue reports
        // that the selected index changed.
        segment.setOnClickListener(v -> {
            if (getProperties().mSelectedIndex.setValue(new Number(index))) {
                getProperties().performAction(SegmentedControl.this, "change");
            }
        });
        return segment;
    }
}
