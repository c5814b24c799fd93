package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls;

import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.ParentHelper;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;

/**
 * Base text-entry view: an edit text with a clear button at its end. Subclasses decide when the
 * clear button shows and what it does.
 */
public abstract class BaseField<P extends BaseFieldProperties> extends FrameLayout<P> {

    protected final EditText editText;
    protected final ImageView clearButton;
    private final ParentHelper<P> mParentHelper;

    public BaseField(Parent parent, P properties) {
        super(parent, properties);
        mParentHelper = new ParentHelper<>(parent, properties);

        android.widget.LinearLayout row = new android.widget.LinearLayout(getContext());
        row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(getContext());
        editText.setSingleLine(true);
        row.addView(editText, new android.widget.LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        clearButton = new ImageView(getContext());
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearButton.setVisibility(INVISIBLE);
        // Neither the frame nor the clear button takes focus, so the return key advances to the
        // next field rather than to them.
        clearButton.setFocusable(false);
        setFocusable(false);
        row.addView(clearButton, new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The Parent this field was created in, answering for the field.
     */
    protected ParentHelper<P> getParentHelper() {
        return mParentHelper;
    }

    /**
     * Shows the text with the cursor after it.
     */
    protected void applyText(String text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }
}
