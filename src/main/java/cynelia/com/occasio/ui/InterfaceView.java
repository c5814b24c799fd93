package cynelia.com.occasio.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cynelia.com.occasio.ui.presentation.GlobalToolbar;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;

/**
 * Root view of an interface: the global toolbar above the interface's content view. Custom views
 * (full-screen video) are laid over both.
 */
public class InterfaceView extends FrameLayout {

    private final GlobalToolbar mGlobalToolbar;
    private final IOccasioCompatible mContent;

    public InterfaceView(Context context, IOccasioCompatible content) {
        super(context);
        mContent = content;

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mGlobalToolbar = new GlobalToolbar(context);
        column.addView(mGlobalToolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The same content view is reused when the fragment view is recreated, so it is taken
        // out of its previous root first.
        View contentView = content.getAsAndroidView();
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        column.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public GlobalToolbar getGlobalToolbar() {
        return mGlobalToolbar;
    }

    public IOccasioCompatible getContent() {
        return mContent;
    }

    public void addCustomView(View view) {
        addView(view);
    }

    public void removeCustomView(View view) {
        removeView(view);
    }
}
