/*
 * Builds the app's navigation bar. The constructor inflates a layout holding an up button and a
 * title text view, then appends an image view for image titles. configureToolbar reads the
 * fragment's interface properties through the given updatables and either hides the bar or styles
 * it, showing the text or the image title, a close or back icon, and an up-button handler.
 * bindInterfaceControls stores a list of controls that initMenu turns into menu items, and
 * initMenu can be called again later to rebuild the menu from that same list.
 */
package cynelia.com.occasio.ui.presentation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.ColorResources;
import cynelia.com.occasio.DrawableIds;
import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragmentProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.CustomImageView;
import cynelia.com.occasio.ui.presentation.menu_controls.InterfaceControl;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DisplayUtils;

import java.util.List;

public class GlobalToolbar extends Toolbar {

    private static final String TAG = GlobalToolbar.class.getSimpleName();

    /**
     * Runs the lambda in configureToolbar that sets the up button's visibility; that lambda works
     * from the updatables it is handed, not the ones passed to configureToolbar.
     */
    private final ApplierContainer applierContainer = new ApplierContainer();

    private final CustomImageView mTitleImv;
    private final ImageView mUpButtonImv;
    private final TextView mTitleTv;

    private List<InterfaceControl> mControls;

    public GlobalToolbar(@NonNull Context context) {
        this(context, null);
    }

    public GlobalToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlobalToolbar(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        // Inflating with this toolbar as root attaches the layout's children here, which must
        // happen before the findViewById calls below or they would return null.
        ViewGroup.inflate(getContext(), LayoutIds.toolbar_contents, this);

        mTitleImv = new CustomImageView(context);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 16 dp of left margin, converted to pixels for the device's density.
        imageParams.leftMargin = DisplayUtils.dpToPx(16.0F);
        addView(mTitleImv, imageParams);

        mUpButtonImv = this.findViewById(ResourceIds.imv_up);
        mTitleTv = this.findViewById(ResourceIds.tv_toolbar);
    }

    public void bindInterfaceControls(@NonNull List<InterfaceControl> controls) {
        // The list is kept by reference and the menu is rebuilt at once; a later call replaces
        // both.
        mControls = controls;
        this.initMenu();
    }

    public void configureToolbar(
            @NonNull InterfaceFragment interfaceFragment,
            @NonNull IUpdatables updatables
    ) {
        final InterfaceFragmentProperties properties = interfaceFragment.getInterfaceProperties();

        // When the bar is hidden, only its visibility changes; the title, icon and click handler
        // keep whatever an earlier call set.
        if (properties.isNavigationBarVisible(updatables)) {
            this.setVisibility(View.VISIBLE);
            this.setBackgroundColor(this.getResources().getColor(ColorResources.navigation_bar_color));

            final String titleString = properties.getTitle(updatables);
            if (properties.hasImageTitle(updatables)) {
                mTitleImv.setVisibility(View.VISIBLE);
                // The image title value is cast to ImageDataType, so any other value type fails
                // here with ClassCastException.
                mTitleImv.bindImage((ImageDataType) properties.getImageTitle().getOptionalValue(updatables), updatables);

                mTitleTv.setVisibility(View.GONE);
                // Modal fragments get a close icon and others a back arrow; the text branch below
                // makes the same choice.
                if (interfaceFragment.isModal()) {
                    mUpButtonImv.setImageDrawable(this.getResources().getDrawable(DrawableIds.ic_close));
                } else {
                    mUpButtonImv.setImageDrawable(this.getResources().getDrawable(DrawableIds.ic_control_bar_accessory_arrow_back_std));
                }
            } else {
                mTitleImv.setVisibility(View.GONE);

                mTitleTv.setVisibility(View.VISIBLE);
                mTitleTv.setText(titleString);
                mTitleTv.setTypeface(BaseOccasioApplication.getGlobalProperties().getNavigationBarTitleFont());
                mTitleTv.setTextColor(getResources().getColor(ColorResources.navigation_bar_title_color));
                if (interfaceFragment.isModal()) {
                    mUpButtonImv.setImageDrawable(this.getResources().getDrawable(DrawableIds.ic_close));
                } else {
                    mUpButtonImv.setImageDrawable(this.getResources().getDrawable(DrawableIds.ic_control_bar_accessory_arrow_back_std));
                }
            }
            applierContainer.apply((container, updatables1) ->  {
                mUpButtonImv.setVisibility(interfaceFragment.canNavigateBack(updatables1) ? View.VISIBLE : View.GONE);
            });

            mUpButtonImv.setColorFilter(getResources().getColor(ColorResources.navigation_bar_accessory_color));
            // A fragment with a modal fragment dismisses it; otherwise the up button acts as the
            // activity's back press. Setting the listener replaces the one from any earlier call.
            mUpButtonImv.setOnClickListener(view -> {
                if (interfaceFragment.getModalFragment() != null) {
                    interfaceFragment.getModalFragment().dismissModal();
                } else {
                    interfaceFragment.getMainActivity().onBackPressed();
                }
            });

        } else {
            this.setVisibility(View.GONE);
        }
    }

    public void initMenu() {
        // Clearing first keeps repeated calls from adding duplicate items; a null list or null
        // entries simply add nothing.
        this.getMenu().clear();

        if (mControls != null) {
            for (InterfaceControl control : mControls) {
                if (control != null) {
                    control.addMenuItem(this.getMenu(), this);
                }
            }
        }
    }

}
