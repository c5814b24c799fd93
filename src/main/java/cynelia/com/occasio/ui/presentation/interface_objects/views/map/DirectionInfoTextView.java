/*
 * Shows route directions as a single label that is hidden until labels are supplied. Tapping it
 * flips between the time and distance strings held in DirectionLabels. The chosen mode survives
 * later label updates, so new labels appear in whatever mode the user last picked.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class DirectionInfoTextView extends AppCompatTextView {

    private DirectionLabels directionLabels;
    /**
     * False means the time string is shown, so the first text displayed is the time.
     */
    private boolean directionLabelShowingDistance = false;

    public DirectionInfoTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Each of the three constructors calls this, so every instance starts hidden with the toggle
     * listener attached.
     */
    private void init() {
        setVisibility(GONE);
        setOnClickListener(v -> {
            directionLabelShowingDistance = !directionLabelShowingDistance;
            setText(directionLabels.getString(directionLabelShowingDistance));
        });
    }

    /**
     * Passing null clears the text and hides the view, and non-null shows it using the current
     * toggle mode.
     */
    public void setDirectionLabels(DirectionLabels directionLabels) {
        this.directionLabels = directionLabels;
        if (directionLabels != null) {
            setText(directionLabels.getString(directionLabelShowingDistance));
            setVisibility(VISIBLE);
        } else {
            setText(null);
            setVisibility(GONE);
        }
    }

    public DirectionInfoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DirectionInfoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
